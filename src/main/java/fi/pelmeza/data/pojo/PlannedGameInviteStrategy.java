/*
 * Choices for who may invite others to a planned game.
 */
package fi.pelmeza.data.pojo;

public enum PlannedGameInviteStrategy
{
	ORGANIZER_ONLY,
	INVITEES_INVITE,
	FREE_FOR_ALL
}
