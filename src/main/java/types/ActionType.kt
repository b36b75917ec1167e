package types

enum class ActionType {
    NAVIGATE_TO_SETTINGS,
    RATING_CHANGE,
    SET_TEXT
}
