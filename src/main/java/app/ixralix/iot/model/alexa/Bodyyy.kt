/*
 * Holds nullable code-challenge, verifier, method, scope list, client, redirect and stage values,
 * all null by default.
 */
package app.ixralix.iot.model.alexa

data class Bodyyy(
    var code_challenge: String? = null,
    var code_verifier: String? = null,
    var code_challenge_method: String? = null,
    var scope: ArrayList<String>? = null,
    var client_id: String? = null,
    var redirect_url: String? = null,
    var skill_stage: String? = null,
)
