package unnamed;

/**
 * Holds one combatant number and its speed, both starting at 0.
 */
final class TurnEntry {
   int combatant = 0;
   int speed = 0;

   TurnEntry() {
   }
}
