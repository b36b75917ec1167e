package listener;

import android.view.View;

/**
 * One listener for list items, dialogs and callbacks. Every method has a default body, and the
 * methods that adapters and dialogs call forward to the names the screens override.
 * In Java so that overrides may differ in nullability.
 */
public interface ItemActionListener {

    default void onItemAction(int position, Object data, ItemAction action, View view) {
        onItemClick(position, data, action, view);
    }

    default void onItemClick(int position, Object data, ItemAction action, View view) {
        onGeofenceAction(position, data, action, view);
        onKycOption(position, data, action, view);
        onNotificationToggle(position, data, action, view);
        onContactActionClick(position, data, action, view);
        onItemSelectedForAction(position, data, action, view);
        handleCallback(position, data, action, view);
        onItemClicked(position, data, action, view);
    }

    default void onGeofenceAction(int position, Object data, ItemAction action, View view) {
    }

    default void onKycOption(int position, Object data, ItemAction action, View view) {
    }

    default void onNotificationToggle(int position, Object data, ItemAction action, View view) {
    }

    default void onContactActionClick(int position, Object data, ItemAction action, View view) {
    }

    default void onItemSelectedForAction(int position, Object data, ItemAction action, View view) {
    }

    default void handleCallback(int position, Object data, ItemAction action, View view) {
    }

    default void onItemClicked(int position, Object data, ItemAction action, View view) {
    }

    default void onItemAction(int position, Object data, ItemAction action) {
        onActionSelected(position, data, action);
    }

    default void onActionSelected(int position, Object data, ItemAction action) {
    }

    default void onAction(int position, Object data, ItemAction action) {
    }

    default void onItemSelected(int position, Object data, ItemAction action) {
    }

    default void onItemSwipe(int position, Object data, ItemAction action) {
    }

    default void onTimeoutCallback(int position, Object data, ItemAction action) {
    }

    default void onIndexedAction(int position, ItemAction action) {
        onItemAction(position, action);
    }

    default void onItemAction(int position, ItemAction action) {
    }

    default void onItemSelected(int position, ItemAction action) {
    }

    default void onDialogAction(int position, ItemAction action) {
    }

    default void onValueAction(Object data, ItemAction action) {
        onAction(data, action);
        onItemAction(data, action);
    }

    default void onRelationSelected(Object data, ItemAction action) {
        onItemAction(data, action);
    }

    default void onItemAction(Object data, ItemAction action) {
    }

    default void onAction(Object data, ItemAction action) {
    }

    default void onResult(Object data, ItemAction action) {
        onCallback(data, action);
    }

    default void onResultCallback(Object data, ItemAction action) {
    }

    default void onCallback(Object data, ItemAction action) {
    }

    default void dialogCallback(ItemAction action, Object data) {
    }

    default void onAction(ItemAction action) {
        onActionCancelled(action);
        onCallback(null, action);
        onResult(action);
    }

    default void onActionCancelled(ItemAction action) {
    }

    default void onActionSelected(ItemAction action) {
    }

    default void onResult(ItemAction action) {
    }

    default void onSimpleEvent(ItemAction action) {
        onItemCheck(action);
        onActionSelected(action);
    }

    default void onItemCheck(ItemAction action) {
    }

    default void onCancelCallback(ItemAction action) {
    }

    default void onItemFinished(ItemAction action) {
    }
}
