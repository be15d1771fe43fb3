/*
 * Holds a being's character values: hit points, mana, experience, four attributes with separate
 * modifiers, seven skills and values derived from equipment. The maxima of hp, mana and capacity
 * come from a level derived from experience and from attribute efficiency, so the factor arrays
 * set by setLevelFact and setMaxFact decide them. With the default all-zero factors, every maximum
 * is 0. recalc fills the weapon values that attack uses. save writes values that the IniFile
 * constructor reads back.
 */
package dalvario.world;

import dalvario.misc.IniFile;
import dalvario.misc.Rand;
import dalvario.misc.Tools;

//---------------------------------------------------------------------------------------------

class CharacterValues
{

private static final int
	UNARMED_HITRATE=1000; 

//---------------------------------------------------------------------------------------------

private int hp=-1;
private int mana=-1;
private int exp;
private int[] attr=new int[4];
private int[] attrMod=new int[4];
private int cap=-1;

/**
 * Factor and offset pairs for the mana, hp and capacity maxima, in that order.
 */
private int[] manaHpCapMax={0,0,0,0,0,0};
private double[] levABC={0,0,0};

// Damage roll parameters of the current weapon (or of unarmed combat).
private int weaponX, weaponY, weaponZ;

private int hitRate;		// 1000 is always hit . this is the base chance for hitting
private int defence;		// the base defence.
private int skillAttack=6;	// the combat skills used for attack
private int skillDefence=6;	// and for defence

private Skill[] skills=new Skill[7];

private int hindrance, modHindrance;

private int drunk;
private int poison;

private int heatRes, modHeatRes;
private int coldRes, modColdRes;

//---------------------------------------------------------------------------------------------

protected void	save (IniFile ini)
{
ini.set("char", "hp", hp);
ini.set("char", "mana", mana);
ini.set("char", "exp", exp);

ini.set("char", "attr.nr", attr.length);
for(int t=0;t<attr.length;t++)
	ini.set("char", "attr.val."+t, attr[t]);

ini.set("char", "skills.nr", skills.length);

for(int t=0;t<skills.length;t++)
	skills[t].save(ini, t);
}	

//---------------------------------------------------------------------------------------------

protected void setLevelFact(double[] fact)
{
if(fact==null) return;

if(fact.length!=3) 
	throw new WorldParanoia("fact.length!=3");

levABC=fact;
}

protected void setMaxFact(int[] fact)
{
if(fact==null) return;

if(fact.length!=6)
	throw new WorldParanoia("fact.length!=6");

manaHpCapMax=fact;

// Reset the current values to the new maxima.

hp		=calcHpMax();
mana	=calcManaMax();
cap		=calcCapMax();
}

//---------------------------------------------------------------------------------------------

private int getAttr (int attrib) // Constants.ATR_...
{
return attr[attrib] + attrMod[attrib];
}

protected void setAttr (int attrib, int val) 
{ 
attr[attrib]=val; 
}

protected void setAttrPerc (int attrib, int val) 
{ 
// Maps a percentage onto the attribute range: 0 gives ATR_VAL_MIN and 100 gives ATR_VAL_MIN plus
// ATR_VAL_RNG, with integer division done after the multiplication.
attr[attrib]=Constants.ATR_VAL_MIN+val*Constants.ATR_VAL_RNG/100; 
}

protected void modAttrP (int attrib, int val)
{
attrMod[attrib]+=val;
}

private double attrEff (int atr)
{
// Efficiency grows linearly from 1.0 at ATR_VAL_MIN to 2.0 at ATR_VAL_MIN plus ATR_VAL_RNG.
double rc=1.0 + (double)(getAttr(atr)-Constants.ATR_VAL_MIN)/(double)Constants.ATR_VAL_RNG;
return rc;
}

protected void addExp (int exp)	{ this.exp += exp; }

public boolean canCarry(int weight)
{
// cap holds the weight carried as summed by recalc, so an item fits when the carried weight plus
// the new weight stays within the maximum.
return cap + weight <= calcCapMax();
}

private int calcLevel()
{
double a=levABC[0];
double b=levABC[1];
double c=levABC[2];
// Level is a times the growth of a cube root: with a=1, b=0 and c=1, 1000 experience gives 10, and
// 0 experience gives 0.
return (int)(a* (Math.pow(b+c*exp,1./3.) - Math.pow(b,1./3.)));
}

protected int calcManaMax()
{
int a=manaHpCapMax[0];
int b=manaHpCapMax[1];

double intEff=attrEff(3);

return (int) (calcLevel()*a*intEff + b);
}

protected int calcHpMax()
{
int a=manaHpCapMax[2];
int b=manaHpCapMax[3];

double conEff=attrEff(2);

return (int) (calcLevel()*a*conEff + b);
}

private int calcCapMax()
{
int a=manaHpCapMax[4];
int b=manaHpCapMax[5];

// Capacity scales by one plus the efficiency of attribute 0, so this factor runs from 2 to 3
// rather than from 1 to 2.
double strEff=1+attrEff(0);

return (int) (calcLevel()*a*strEff + b);
}

//---------------------------------------------------------------------------------------------

/**
Calculates the damage in a fight. These are only the characteristic values of the being;
the damage won't be done here, the values are only calculated.
@param	otherValues	The defender's values
@return		The damage (>= 0) or -1 if miss
*/
public int attack(CharacterValues otherValues, int otherAttackerNum)
{
int skilla=skills[skillAttack].getInc();
int skillb=otherValues.skills[otherValues.skillDefence].getInc();

double dexa=attrEff(1);
double dexb=otherValues.attrEff(1);

// Skill times attribute 1 efficiency is compared on both sides. With skill 20 at 1.5 against 10 at
// 1.0, the result is 0.1*(30-10)=2, from which the Rand.norm term is subtracted; 0 or less is a
// miss.
double diff=.1*(skilla*dexa - skillb*dexb) - Rand.norm();

if(diff<=0) return -1;

int dam=Tools.roll(weaponX,weaponY,weaponZ);

// Attribute 0 adds half of its efficiency gain: efficiency 1.0 gives 1.0, and 2.0 gives 1.5.
double strEff=(attrEff(0)-1)/2+1;
if(strEff<1) strEff=1;

int rc=(int) (dam * strEff - otherValues.defence);

// A hit fully absorbed by defence returns 0, so callers can tell it apart from a miss (-1).
if(rc<0) return 0;

return rc;
}  

//---------------------------------------------------------------------------------------------

protected void reanimate	() 
{
// Experience is halved first, which lowers the level, so hp is restored to the new, lower maximum.
exp /= 2;
hp = calcHpMax();
}

protected int getHitRate()		
{ 
return hitRate; 
}

protected int getPoison()			{ return poison; }

protected void getValues(int[] vals)
{
if(vals.length!=5) throw new WorldParanoia("Expected array int[5]");

int maxHp=calcHpMax();
// Values are percentages of the maximum: 50 hp of 200 gives 25. A zero maximum gives 0 instead of
// dividing by zero.
vals[0]= maxHp>0 ? 100*hp/maxHp     : 0;

int manaMax=calcManaMax();
vals[1]= manaMax>0 ? 100*mana/(manaMax)   : 0;

int maxCap=calcCapMax();
// Reports capacity left: 30 carried of 120 gives 100-25=75, and a zero maximum gives 100.
vals[2]= 100 - (maxCap>0 ? 100*cap /maxCap  : 0); // cap left

vals[3]= exp;
vals[4]= calcLevel();
}

/**
Returns the values shown to the client for this character as a target.
*/
protected int[] getTargetValues(Being targeteer)
{
int[] rc=new int[5];
getValues(rc);
return rc;
}

public void addDrunk(int drunk) 
{
this.drunk += drunk;
}

public int drunkEffect(long msSinceLastCall, int number)
{
if(drunk>0)
	{
	// Division happens before the doubling: 1000 ms at drunk 10 gives 200, a one-in-200 chance.
	// The floor of 20 keeps the chance at most one in twenty.
	long t=msSinceLastCall/drunk*2;
	if(t<20) t=20;
	if(Rand.nextInt((int)t)==0)
		return Rand.nextInt(number);
	}
return -1;
}

public boolean drunkStumble()
{
if(drunk>0)
	{
	// Drunk 5 gives 100/5*2=40, a one-in-40 stumble. Drunk 10 gives 20, which is raised to the
	// floor of 30.
	int t=100/drunk*2;
	if(t<30) t=30;
	return Rand.nextInt(t)==0;
	}
else
	return false;
}

/**
@return		The movement hindrance, weighted by strength.
*/
protected int calcHindrance()
{
int h=hindrance+modHindrance;
// Hindrance 6 at attribute 0 value 30 gives 6*50/0.6=500.
return (int)(h*50./(.3+getAttr(0)/100.));
}

protected void addHindrance(int val)
{
modHindrance += val;
}



/**
 * Applies a poison dose, positive to poison and negative to cure, and reports changes to the
 * being. It returns the dose actually applied, or 0 when the dose was refused.
 */
protected int addPoison (Being being, int poisonLevel)
{
// don't let insane values appear

if(poisonLevel>0 && poison>=poisonLevel*3)
	{
	// Nothing is added when the poison is already three times the dose or more.
	return 0;
	}
else if(poisonLevel<0 && poison<=poisonLevel*3)
	{
	poisonLevel=poison - poisonLevel*3; // increase
	if(poisonLevel>0) return 0;
	}

if(poison<1 && poisonLevel>0)
	being.noticeServerSaying("You are poisoned.");
	
if(poison>0 && poisonLevel<0)
	being.noticeServerSaying("You are less poisoned.");

poison += poisonLevel;

if(poison<1 && poisonLevel>0 )
	being.noticeServerSaying("But the poison has no effect on you.");

if(poison>0)
	{
	if(poisonLevel<0)
		being.noticeServerSaying("But you are still poisoned.");
	}

return poisonLevel;

}


protected void addHP(int val)
{
this.hp += val;
// hp is clamped to the range from 0 to the current maximum, so a maximum of 0 keeps it at 0.
if(hp<0) hp=0;

int maxHp= calcHpMax();
if(hp>maxHp) hp = maxHp;
}


protected int getHP()		{ return hp; }


void addMana(int val)
{
mana += val;
if(mana<0) mana=0;

int max= calcManaMax();
if(mana>max) mana = max;
}
	

private int getMana()		{ return mana; }


protected void addHeatRes(int val)	{ modHeatRes += val; }
protected void addColdRes(int val)	{ modColdRes += val; }
private int getHeatRes()	{ return heatRes + modHeatRes; }
private int getColdRes()	{ return coldRes + modColdRes; }

//---------------------------------------------------------------------------------------------

protected void recalc(Item[] equipment)
{
// Equipment totals restart from zero, so recalc needs the full equipment list each time. Null
// slots are skipped, and modHindrance is left untouched.
defence=0;
cap=0;
hindrance=0;
hitRate=0;

Item weapon=null;

for(int t=0;t<equipment.length;t++)
	{
	Item item=equipment[t];
	if(item==null)
		continue;

	ItemType type=item.type;
	ItemInfo info=item.info;
	
	// The first item whose type is 0 becomes the weapon; later items only add defence, weight and
	// hindrance.
	if(weapon==null && type.type==0)
		weapon=item;
		
	defence	+= type.defence;
	cap	+= type.singleWeight * info.count;
	hindrance += type.hindrance;
	}

// Figure out the weapon information from the first weapon entry (if there is one).
// If no weapon is found, use a default one.
skillDefence=skillAttack=6; 
if(weapon!=null)
	{
	ItemType type=weapon.type;
	if(type.skill>=0 && type.skill<=6)
		skillDefence=skillAttack=type.skill;
	weaponX=type.rollX;
	weaponY=type.rollY;
	weaponZ=type.rollZ;
	hitRate=type.hitRate;
	}
else
// no weapon --> unarmed combat
	{
	// Unarmed damage grows with attribute efficiency: X runs from 1 to 6 with attribute 1, and Y
	// runs from 1 to 7 with attribute 0.
	weaponX=(int)(attrEff(1)*5-4);
	weaponY=(int)(attrEff(0)*6-5);
	weaponZ=0;
	hitRate=UNARMED_HITRATE;
	}

}

//---------------------------------------------------------------------------------------------

public int	calcOverallPower()
{
// Rough strength score that ComplexMind uses to rank other beings.
int rc=0;

for(int t=0;t<attr.length;t++)
	rc+=getAttr(t);

for(int t=0;t<skills.length;t++)
	rc+=skills[t].getNoInc()/10;

rc+=hp/30;
rc+=mana/30;
rc+=exp/1000;
rc+=defence/2;
rc+=(weaponX*weaponY+weaponZ)/10;

return rc;
}

//---------------------------------------------------------------------------------------------

public String toString()
{
StringBuffer b=new StringBuffer();

b.append(" exp="+exp);
b.append(" level()="+calcLevel());

b.append(" mana/max()="+mana+"/"+calcManaMax());
b.append(" hp/max()="+hp+"/"+calcHpMax());
b.append(" cap/max()="+cap+"/"+calcCapMax());

for(int t=0;t<attr.length;t++)
	b.append(" " + "atr_"+Tools.symbolName(t,Constants.class,"ATR_")+"="+attr[t]+"/"+getAttr(t)+" ");

for(int t=0;t<skills.length;t++)
	b.append(" " + "ski_"+Tools.symbolName(t,Constants.class,"SKI_")+"="+skills[t]+" ");

b.append(" skillAttack="+skillAttack);
b.append(" skillDefence="+skillDefence);
b.append(" weaponX/Y/Z="+weaponX+"/"+weaponY+"/"+weaponZ);
b.append(" defence="+defence);
b.append(" hindrance="+hindrance);
b.append(" hitRate="+hitRate);
b.append(" drunk="+drunk);
b.append(" poison="+poison);
return b.toString();
}

//---------------------------------------------------------------------------------------------

protected CharacterValues()
	// init a default char, for further info look at the set() functions
{
for(int t=0;t<attr.length;t++)
	{
	attr[t]=Constants.ATR_VAL_MIN;
	attrMod[t]=0; 
	}

for(int t=0;t<skills.length;t++)
	skills[t]=new Skill(t);
}

//---------------------------------------------------------------------------------------------

protected CharacterValues(IniFile ini)
{
hp=ini.getInt("char", "hp");
mana=ini.getInt("char", "mana");
exp=ini.getInt("char", "exp");

int nr=ini.getInt("char", "attr.nr");
if(nr>attr.length) nr=attr.length;
for(int t=0;t<nr;t++)
	{
	attr[t]=ini.getInt("char", "attr.val."+t);
	attrMod[t]=0; 
	}

nr=ini.getInt("char", "skills.nr");
if(nr>skills.length) nr=skills.length;

for(int t=0;t<nr;t++)
	{
	Skill v=new Skill(ini,t);
	if(t<skills.length)
		skills[t]=v;
	}
}

//---------------------------------------------------------------------------------------------
}
