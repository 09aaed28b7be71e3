package unnamed;

final class IntRange {
   int index = 0;
   int value = 0;

   IntRange(BattleScreen owner) {
   }
}
