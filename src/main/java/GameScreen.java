/**
 * Declares no members of its own; behaviour comes from GameGlobals.
 */
public class GameScreen extends GameGlobals {
}
