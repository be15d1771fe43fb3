/*
 * Drives a monster on each act call: without a goal it tries attacking adjacent beings picked at
 * random, then falls back to random movement, and it grumbles when sayTimer is ready; attack, join
 * and part events steer its goal through tryAttack and partBeing.
 */
package dalvario.world;

import dalvario.misc.Rand;

/**
 * The simple default mind: When the monster is unmoved, it performs a
 * random movement.
 *
 */
class SimpleMind extends Mind {
  private DiscreteTimer sayTimer = new DiscreteTimer(50 * 1000, 5 * 1000);

  public void act() throws WorldError {
    if (monster.getGoal() == null) {
      int s = monster.adjancent.size();
      // Up to s random picks, repeats possible, stopping as soon as the monster has a goal.
      for (int t = 0; t < s && monster.getGoal() == null; t++) {
        Being other = (Being)monster.adjancent.elementAt(Rand.nextInt(s));
        tryAttack(other, true);
      }
    }
    if (monster.getGoal() == null) {
      monster.addGoal(new GoalRandomMovement(monster), true);
    }

    if (sayTimer.ready()) {
      monster.say("Grmblgrmbl!");
    }
  }

  public void noticeAttack(Monster other, boolean succeed) {
    tryAttack(other, true);
  }

  public void joinBeing(Being other) {
    // Passing false keeps a running GoalAttack instead of switching to the newcomer.
    tryAttack(other, false);
  }

  public void partBeing(Being other) {
    Goal g = monster.getGoal();
    if (g != null && g.dependsOn(other)) {
      monster.goalFinished();
    }
  }

  private void tryAttack(Being other, boolean abortOtherAttack) {
    Goal g = monster.getGoal();
    if (monster.def.noAttack) return;
    if (abortOtherAttack || g == null || ! (g instanceof GoalAttack)) {
      if (other instanceof Player || other instanceof Monster) {
        if (monster.map.isVisible(monster.x, monster.y, other.x, other.y,
                                  monster.z)) {
          if (mayAttack(other)) {
            monster.cancelGoal();
            monster.setTarget(other);
          }
        }
      }
    }
  }

  public SimpleMind(Monster monster) {
    super(monster);
  }

}
