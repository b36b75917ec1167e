/*
 * Pairs a transactionId with uploadUrls and paths, which default to newly constructed objects
 * rather than null.
 */
package app.ixralix.iot.model.kyc

data class GetImagesUrlsResponse(var transactionId: String? = null,
                                 var uploadUrls: UploadUrls? = UploadUrls(),
                                 var paths: Paths? = Paths()
)
