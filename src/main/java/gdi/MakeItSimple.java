/*
 * Reads console values, handing out queued values first and otherwise parsing the next line from a
 * reader built over System.in. Console output is redirected by installing recordingOut as
 * System.out: it forwards every byte to consoleOut and, while a recording runs, also into a byte
 * buffer. Opened files are kept in insertion-ordered maps keyed by the returned stream, which
 * setConsoleOut uses to check its argument. All of this is static, shared state, and init resets
 * it.
 */
package gdi;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Einfache Ein- und Ausgabe für Anfängerprogramme: Lesen von der Konsole und
 * Schreiben in Dateien. Jeder Fehler bei der Verwendung wird als
 * {@link MISException} gemeldet. Die nicht öffentlichen Elemente werden von
 * {@link MakeItSimplePrivate} per Reflection aufgerufen, um automatische Tests
 * zu ermöglichen.
 */
public class MakeItSimple {
    /** Vorgegebene Werte für {@link #readLine()}, der älteste zuerst. */
    private static ArrayList<String> readLineInput = new ArrayList<String>();

    /** Vorgegebene Werte für {@link #readChar()}, der älteste zuerst. */
    private static ArrayList<Character> readCharInput = new ArrayList<Character>();

    /** Vorgegebene Werte für {@link #readInt()}, der älteste zuerst. */
    private static ArrayList<Integer> readIntInput = new ArrayList<Integer>();

    /** Vorgegebene Werte für {@link #readFloat()}, der älteste zuerst. */
    private static ArrayList<Float> readFloatInput = new ArrayList<Float>();

    /** Die Konsolenausgabe, die beim Laden der Klasse vorgefunden wurde. */
    private static final PrintStream console = System.out;

    /** Die Konsoleneingabe. */
    private static BufferedReader consoleIn = new BufferedReader(new InputStreamReader(System.in));

    /** Wohin die Konsolenausgabe gerade geht: die Konsole oder eine Ausgabedatei. */
    private static PrintStream consoleOut = console;

    /** Die letzte Aufzeichnung der Konsolenausgabe, oder null, wenn keine begonnen wurde. */
    private static ByteArrayOutputStream recorded;

    /** Ob die Konsolenausgabe gerade aufgezeichnet wird. */
    private static boolean recording;

    /** Die offenen Ausgabedateien mit ihren Bezeichnern, in der Reihenfolge des Öffnens. */
    private static Map<Closeable, String> openOutputFiles = new LinkedHashMap<Closeable, String>();

    /** Die offenen Eingabedateien mit ihren Bezeichnern, in der Reihenfolge des Öffnens. */
    private static Map<Closeable, String> openInputFiles = new LinkedHashMap<Closeable, String>();

    /**
     * Schreibt in die aktuelle Konsolenausgabe und, solange aufgezeichnet wird,
     * zusätzlich in die Aufzeichnung.
     */
    private static final PrintStream recordingOut = new PrintStream(new OutputStream() {
        // Routes single bytes through the array version so that both destinations are handled in
        // one place.
        @Override
        public void write(int b) {
            write(new byte[] {(byte) b}, 0, 1);
        }

        @Override
        public void write(byte[] b, int off, int len) {
            // consoleOut is read on every write, so a later setConsoleOut takes effect without
            // replacing System.out again.
            consoleOut.write(b, off, len);
            if (recording) {
                // recorded is never null here: recordOutput assigns it before it sets recording,
                // and init clears recording before it nulls recorded.
                recorded.write(b, off, len);
            }
        }

        @Override
        public void flush() {
            consoleOut.flush();
        }
    }, true);

    /**
     * Liest eine Zeile.
     *
     * @return der älteste vorgegebene Wert, sonst die nächste Zeile der Konsole
     * @throws MISException am Ende der Konsoleneingabe
     */
    public static String readLine() {
        // Queued values come out in FIFO order; once the queue is empty, reads fall through to the
        // console.
        if (!readLineInput.isEmpty()) {
            return readLineInput.remove(0);
        }
        return readConsoleLine();
    }

    /**
     * Liest ein Zeichen.
     *
     * @return der älteste vorgegebene Wert, sonst das erste Zeichen der nächsten Zeile der Konsole
     * @throws MISException bei einer leeren Zeile oder am Ende der Konsoleneingabe
     */
    public static char readChar() {
        if (!readCharInput.isEmpty()) {
            return readCharInput.remove(0);
        }
        String line = readConsoleLine();
        // Without this check, charAt(0) would fail on an empty line with an index exception rather
        // than MISException.
        if (line.isEmpty()) {
            throw new MISException("Leere Eingabe, erwartet wurde ein Zeichen");
        }
        // Only the first character is used and the rest of the line is dropped, so "xy" gives 'x'
        // and " x" gives ' '.
        return line.charAt(0);
    }

    /**
     * Liest eine ganze Zahl.
     *
     * @return der älteste vorgegebene Wert, sonst die nächste Zeile der Konsole als ganze Zahl
     * @throws MISException wenn die Zeile keine ganze Zahl ist, oder am Ende der Konsoleneingabe
     */
    public static int readInt() {
        if (!readIntInput.isEmpty()) {
            return readIntInput.remove(0);
        }
        String line = readConsoleLine();
        try {
            // The trim lets " 42 " parse as 42. Values outside the int range, such as
            // "3000000000", raise NumberFormatException and are reported like any other
            // non-number.
            return Integer.parseInt(line.trim());
        } catch (NumberFormatException e) {
            throw new MISException("\"" + line + "\" ist keine ganze Zahl", e);
        }
    }

    /**
     * Liest eine Gleitkommazahl.
     *
     * @return der älteste vorgegebene Wert, sonst die nächste Zeile der Konsole als float-Zahl
     * @throws MISException wenn die Zeile keine Zahl ist, oder am Ende der Konsoleneingabe
     */
    public static float readFloat() {
        if (!readFloatInput.isEmpty()) {
            return readFloatInput.remove(0);
        }
        String line = readConsoleLine();
        try {
            // Float.parseFloat ignores surrounding whitespace itself, so no trim is needed. A
            // decimal comma, as in "2,5", is rejected.
            return Float.parseFloat(line);
        } catch (NumberFormatException e) {
            throw new MISException("\"" + line + "\" ist keine float-Zahl", e);
        }
    }

    /**
     * Öffnet eine Datei zum Schreiben; eine vorhandene Datei wird geleert.
     *
     * @param filename Name der Datei
     * @return die geöffnete Ausgabedatei
     * @throws MISException wenn die Datei nicht geöffnet werden kann
     */
    public static Object openOutputFile(String filename) {
        try {
            // FileOutputStream truncates an existing file. Any failure is wrapped, including a
            // missing directory, which surfaces as FileNotFoundException. The file name becomes
            // the identifier under which the stream is registered.
            return openOutputFile(new FileOutputStream(filename), filename);
        } catch (Exception e) {
            throw new MISException("Die Datei \"" + filename + "\" kann nicht zum Schreiben geöffnet werden", e);
        }
    }

    /**
     * Liest die nächste Zeile der Konsole.
     */
    private static String readConsoleLine() {
        String line;
        try {
            // Each call consumes exactly one line, including lines that the callers then reject.
            line = consoleIn.readLine();
        } catch (IOException e) {
            throw new MISException("Fehler beim Lesen von der Konsole", e);
        }
        // A null line means System.in is exhausted; this is the only way the console reads signal
        // end of input.
        if (line == null) {
            throw new MISException("Ende der Konsoleneingabe erreicht");
        }
        return line;
    }

    /**
     * Setzt das Interface in den Anfangszustand zurück: leert die vorgegebenen
     * Werte, verwirft die Aufzeichnung, schließt alle offenen Dateien, leitet die
     * Konsolenausgabe zurück auf die Konsole und liest die Konsoleneingabe neu
     * von {@link System#in}.
     */
    private static void init() {
        readLineInput.clear();
        readCharInput.clear();
        readIntInput.clear();
        readFloatInput.clear();
        recording = false;
        recorded = null;
        // System.out is pointed back at the console before files are closed, so nothing is written
        // through a stream that is about to be closed.
        consoleOut = console;
        System.setOut(console);
        closeAll(openOutputFiles);
        closeAll(openInputFiles);
        // The previous reader is abandoned rather than closed, and the new one takes whatever
        // System.in is at this moment.
        consoleIn = new BufferedReader(new InputStreamReader(System.in));
    }

    /**
     * Schließt die Dateien und vergisst sie.
     */
    private static void closeAll(Map<Closeable, String> files) {
        for (Closeable file : files.keySet()) {
            try {
                // A close failure does not stop the loop, so every remaining file is still closed.
                file.close();
            } catch (IOException e) {
                // Die Datei gilt trotzdem als geschlossen.
            }
        }
        // The map is cleared after the loop instead of removing entries during it, which avoids
        // modifying the key set while iterating.
        files.clear();
    }

    /**
     * Öffnet eine Ausgabedatei über dem Stream.
     *
     * @param outStream wohin die Datei schreibt
     * @param identifier Bezeichner der Datei
     * @return die geöffnete Ausgabedatei
     */
    private static Object openOutputFile(OutputStream outStream, String identifier) {
        // Autoflush pushes each println through to the stream at once, which lets a file be read
        // back while it is still open.
        PrintStream file = new PrintStream(outStream, true);
        // The PrintStream itself is the key, so later lookups match only this exact returned
        // object.
        openOutputFiles.put(file, identifier);
        return file;
    }

    /**
     * Öffnet eine Eingabedatei über dem Reader.
     *
     * @param reader woraus die Datei liest
     * @param identifier Bezeichner der Datei
     * @return die geöffnete Eingabedatei
     */
    private static Object openInputFile(Reader reader, String identifier) {
        BufferedReader file = new BufferedReader(reader);
        openInputFiles.put(file, identifier);
        return file;
    }

    /**
     * Ermittelt die Bezeichner der offenen Ausgabedateien.
     */
    private static Collection<String> getOpenOutputFileNames() {
        // Returns a copy in opening order, so callers cannot change the map through it.
        return new ArrayList<String>(openOutputFiles.values());
    }

    /**
     * Ermittelt die Bezeichner der offenen Eingabedateien.
     */
    private static Collection<String> getOpenInputFileNames() {
        return new ArrayList<String>(openInputFiles.values());
    }

    /**
     * Leitet die Konsolenausgabe in eine Ausgabedatei um.
     *
     * @param obj eine offene Ausgabedatei
     * @throws MISException wenn obj keine offene Ausgabedatei ist
     */
    private static void setConsoleOut(Object obj) {
        // Input files, foreign objects and files already closed by init all fail this check. It
        // runs before any state changes, so a refusal leaves System.out as it was.
        if (!openOutputFiles.containsKey(obj)) {
            throw new MISException("Keine offene Ausgabedatei: " + obj);
        }
        // Every key in openOutputFiles is a PrintStream created by openOutputFile, so the cast
        // holds.
        consoleOut = (PrintStream) obj;
        // Installing recordingOut rather than the file keeps any active recording capturing what
        // goes to the file.
        System.setOut(recordingOut);
    }

    /**
     * Beginnt, die Konsolenausgabe aufzuzeichnen.
     *
     * @throws MISException wenn schon aufgezeichnet wird
     */
    private static void recordOutput() {
        if (recording) {
            throw new MISException("Die Ausgabe wird bereits aufgezeichnet");
        }
        // A new buffer replaces any earlier recording, so getOutput reports only the latest one.
        recorded = new ByteArrayOutputStream();
        recording = true;
        System.setOut(recordingOut);
    }

    /**
     * Beendet die Aufzeichnung; das Aufgezeichnete bleibt lesbar.
     *
     * @throws MISException wenn nicht aufgezeichnet wird
     */
    private static void stopRecording() {
        if (!recording) {
            throw new MISException("Es wird keine Ausgabe aufgezeichnet");
        }
        // recorded and System.out are left as they are: later output still reaches consoleOut but
        // no longer the buffer.
        recording = false;
    }

    /**
     * Ermittelt den Text der letzten Aufzeichnung, oder null, wenn keine begonnen wurde.
     */
    private static String getOutput() {
        // Decodes the buffer with the platform default charset.
        return recorded == null ? null : recorded.toString();
    }
}
