/*
 * Holds one shared static, selectedCard, which starts at 0.
 */
package unnamed;

public final class BattleState {
	public static int selectedCard = 0;
}
