package gdi;

import org.junit.Ignore;
import org.junit.Test;

/**
 * Einige Test-Beispiele für die Interface-Methoden von {@link MakeItSimple}.
 */
public class MakeItSimpleTest {
    /**
     * A path in A:, a drive on Windows and a missing folder elsewhere, is unopenable, so openOutputFile must raise MISException.
     */
    @Test(expected = MISException.class)
    public void testOpenFileOnNonExistingPath() {
        // Parameter unmöglich => MISException wird geworfen
        MakeItSimple.openOutputFile("A:/test.txt");
    }

    /**
     * Each read waits for keyboard input on the console, so this cannot run unattended.
     */
    @Ignore // Zum erneuten Test den Ignore-Annotator entfernen
    public void testNonAutomaticFunctions() {
        System.out.print("Geben Sie eine Zeile ein: ");
        MakeItSimple.readLine();
        System.out.print("Geben Sie ein Zeichen ein: ");
        MakeItSimple.readChar();
        System.out.print("Geben Sie eine int ein: ");
        MakeItSimple.readInt();
        System.out.print("Geben Sie eine float ein: ");
        MakeItSimple.readFloat();
    }
}
