package app.notification;

/**
 * Defines notification types and decides the notification channels
 */
public enum NotificationType {
    /**
     * Constant names are part of channel ids, so renaming one creates a new channel.
     */
    MESSAGES,
    GAME,
    GAME_PLAN,
    GAME_PLAN_EDIT,
    FRIENDS,
    OTHER,
    ADMIN,
    SERVICE
}
