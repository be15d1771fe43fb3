/*
 * Holds a player's name, female flag, charValues array, race and klass; save writes every field
 * except the name, which ServerConnReal.login sends separately just before it.
 */
package dalvario.client.comm;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ClientPlayer {

    protected String name;

    protected boolean female = false;

    protected int[] charValues = null;

    protected int race = -1, klass = -1;

    /**
     * Layout: boolean, race, klass, array length, then each value, so the default player writes
     * 1+4+4+4+16 = 29 bytes; charValues must be non-null here.
     */
    void save(DataOutputStream dos) throws IOException {
        dos.writeBoolean(female);
        dos.writeInt(race);
        dos.writeInt(klass);
        dos.writeInt(charValues.length);
        for (int t = 0; t < charValues.length; t++) {
            dos.writeInt(charValues[t]);
        }
    }

    public ClientPlayer(String name) {
        this.name = name;

        /* init char values */
        charValues = new int[4];
        for (int t = 0; t < 4; t++) {
            charValues[t] = 67;
        }

        // Result: charValues {69, 67, 67, 67}, with race 0 and klass 0.
        charValues[0] += 2;

        race = 0;
        klass = 0;
    }

    public ClientPlayer(String name, boolean female, int[] charValues, int race,
                        int klass) {
        this.female = female;
        this.name = name;
        this.charValues = charValues;
        this.race = race;
        this.klass = klass;
    }

    /**
     * Reads only the name line; every other field keeps its initial value.
     */
    ClientPlayer(DataInputStream dis) throws IOException {
        name = dis.readLine();
    }
}
