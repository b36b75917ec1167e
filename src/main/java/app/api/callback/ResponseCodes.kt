package app.api.callback

/** The HTTP status codes the callbacks compare against. */
object ResponseCodes {
    fun ok() = 200
    fun created() = 201
    fun accepted() = 202
    fun okCode() = ok()
    fun createdCode() = created()
    fun acceptedCode() = accepted()
    fun badRequestCode() = 400
    fun notFoundCode() = 404
}
