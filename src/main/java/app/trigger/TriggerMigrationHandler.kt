package app.trigger

import android.content.Context
import android.database.Cursor
import core.SdkInstance
import query.QueryParams
import schema.TriggeredCampaignPathSchema
import storage.DbAdapter

/**
 * Migrates triggered-campaign paths from an unencrypted local database
 * to an encrypted one.
 *
 * @param context                Application context.
 * @param unencryptedSdkInstance The [SdkInstance] for the unencrypted database.
 * @param encryptedSdkInstance   The [SdkInstance] for the encrypted database.
 * @param unencryptedDbAdapter   [DbAdapter] for the old unencrypted database.
 * @param encryptedDbAdapter     [DbAdapter] for the new encrypted database.
 */
class TriggerMigrationHandler(
    context: Context,
    unencryptedSdkInstance: SdkInstance,
    private val encryptedSdkInstance: SdkInstance,
    private val unencryptedDbAdapter: DbAdapter,
    private val encryptedDbAdapter: DbAdapter,
) {
    private val tag = "TriggerEvaluator_1.0.0_DatabaseMigrationHandler"

    /**
     * Rows are read with the old instance's evaluator and written with the encrypted instance's
     * evaluator, so each side uses its own format.
     */
    private val unencryptedEvaluator = TriggerEvaluator(context, unencryptedSdkInstance)
    private val encryptedEvaluator = TriggerEvaluator(context, encryptedSdkInstance)

    /**
     * Reads all triggered-campaign paths from the unencrypted database,
     * converts them with the encrypted instance's evaluator, and inserts them
     * into the encrypted database.
     */
    fun migrate() {
        // Declared outside the try so that finally can close it even if the query or an insert
        // throws.
        var cursor: Cursor? = null
        try {
            // All progress and errors go to the encrypted instance's logger.
            encryptedSdkInstance.logger.log {
                "$tag migrateTriggeredCampaignPathForModule() : will migrate data"
            }

            // A null selection reads every row, limited to the columns in the schema projection.
            cursor = unencryptedDbAdapter.query(
                "TRIGGERED_CAMPAIGN_PATHS",
                QueryParams(TriggeredCampaignPathSchema.getProjection(), null)
            )

            // A null cursor or an empty table skips the loop, and "migration completed" is still
            // logged.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val trigger = unencryptedEvaluator.campaignPathFromCursor(cursor)
                    // Rows are inserted one at a time. If one fails, the rows already inserted
                    // stay and the remaining rows are not copied.
                    encryptedDbAdapter.insert("TRIGGERED_CAMPAIGN_PATHS", encryptedEvaluator.campaignPathToContentValues(trigger))
                } while (cursor.moveToNext())
            }

            encryptedSdkInstance.logger.log {
                "$tag migrateTriggeredCampaignPathForModule() : migration completed"
            }
        } catch (t: Throwable) {
            // Any Throwable is logged at level 1 and not rethrown, so migrate() returns normally
            // either way.
            encryptedSdkInstance.logger.log(1, t) {
                "$tag migrateTriggeredCampaignPathForModule() : "
            }
        } finally {
            // Runs after both success and failure.
            cursor?.close()
        }
    }
}
