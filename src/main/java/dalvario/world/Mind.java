package dalvario.world;

/** Be a Monster's inner voice. Tell it what to do.
 */
abstract class Mind
{
protected Monster					monster;

/** called in autonomous mode
 */
public void act() throws WorldError { }

/** called when an attack is noticed
 */
public void noticeAttack(Being other,boolean succeed) { }

/** called after a Being has joined the other one
 */
public void joinBeing(Being other) { }

/** called before a Being parts the other.
 */
public void partBeing(Being other) { }

/** Return true if the monster may attack this being
 *  (used to prevent monsters from attacking their own group).
 */
protected boolean mayAttack(Being other)
{

// Players may always be attacked; non-monster, non-player beings never may.
if (other instanceof Player) return true;
if (!(other instanceof Monster)) return false;
Monster						m=(Monster)other;
// Group 0 means no group, so two group-0 monsters are not treated as the same group.
if (monster.def.group!=0 && monster.def.group==m.def.group)
    // Don't attack own group
    return false;
if (m.def.name.equals(monster.def.name))
    // Don't attack own kin
    return false;
return true;

}

protected Mind(Monster monster)
{

this.monster=monster;

}

}
