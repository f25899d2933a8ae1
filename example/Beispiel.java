/*
 * Asks for a name, an integer, a float and a character in that order, then prints everything it
 * read on one line; the first read that fails ends the program with an error message instead.
 */
import gdi.MISException;
import gdi.MakeItSimple;

/**
 * Beispielprogramm: liest einen Namen, eine ganze Zahl, eine float-Zahl und ein
 * Zeichen von der Konsole und gibt aus, was es gelesen hat.
 */
public class Beispiel {
    public static void main(String[] args) {
        // Each read takes its own console line, so "abc" typed at the integer prompt throws there
        // and the float and character prompts are never shown.
        try {
            System.out.print("Wie heißen Sie? ");
            String name = MakeItSimple.readLine();
            System.out.print("Eine ganze Zahl: ");
            int zahl = MakeItSimple.readInt();
            System.out.print("Eine float-Zahl: ");
            float kommazahl = MakeItSimple.readFloat();
            System.out.print("Ein Zeichen: ");
            char zeichen = MakeItSimple.readChar();
            System.out.println("Hallo " + name + ", gelesen: " + zahl + ", " + kommazahl + ", '" + zeichen + "'");
        } catch (MISException e) {
            // Because MakeItSimple's methods throw MISException without declaring it, this catch
            // is the only handling of it in main.
            System.out.println("Fehler: " + e.getMessage());
        }
    }
}
