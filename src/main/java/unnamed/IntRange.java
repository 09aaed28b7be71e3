package unnamed;

final class IntRange {
   int min = 0;
   int max = 0;

   IntRange(BattleScreen owner) {
   }
}
