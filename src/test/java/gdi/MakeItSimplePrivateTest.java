/*
 * Each test drives MakeItSimple as a test author would: it feeds console input by swapping
 * System.in, queues values, and calls the non-public operations through MakeItSimplePrivate.
 * Because MakeItSimple's state is static and shared between tests, setUp and tearDown save
 * System.in and System.out and run init around every test. The checks cover read order, rejected
 * input, output redirection to files, file bookkeeping and output recording.
 */
package gdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/**
 * Tests der Aufgaben von {@link MakeItSimple}, über {@link MakeItSimplePrivate}
 * aufgerufen, wie ein Testautor es tut.
 */
public class MakeItSimplePrivateTest {
    // Kann MakeItSimplePrivate die Klasse nicht laden, lesen die Tests von der echten Konsole.
    @Rule
    public Timeout timeout = Timeout.seconds(10);

    private InputStream in;
    private PrintStream out;

    @Before
    public void setUp() {
        in = System.in;
        out = System.out;
        MakeItSimplePrivate.init();
    }

    @After
    public void tearDown() {
        // System.in is restored before init so that the fresh console reader is built over the
        // real input again. System.out is set afterwards because init only restores the stream
        // captured when the class was loaded.
        System.setIn(in);
        MakeItSimplePrivate.init();
        System.setOut(out);
    }

    private static void typeOnConsole(String lines) {
        // Setting System.in alone is not enough, because the existing reader still wraps the old
        // stream; init replaces it.
        System.setIn(new ByteArrayInputStream(lines.getBytes()));
        MakeItSimplePrivate.init();
    }

    @Test
    public void readsTakeSuppliedValuesFirstThenConsoleLines() {
        // The console lines are read only after the queued values run out. " 42 " is trimmed to 42
        // and "xy" yields 'x'.
        typeOnConsole("Zeile\nxy\n 42 \n2.5\n");
        MakeItSimplePrivate.supplyReadLineValues("eins", "zwei");
        MakeItSimplePrivate.supplyReadCharValues('a');
        MakeItSimplePrivate.supplyReadIntValues(7);
        MakeItSimplePrivate.supplyReadFloatValues(1.5f);
        assertEquals("eins", MakeItSimple.readLine());
        assertEquals("zwei", MakeItSimple.readLine());
        assertEquals('a', MakeItSimple.readChar());
        assertEquals(7, MakeItSimple.readInt());
        assertEquals(1.5f, MakeItSimple.readFloat(), 0f);
        assertEquals("Zeile", MakeItSimple.readLine());
        assertEquals('x', MakeItSimple.readChar());
        assertEquals(42, MakeItSimple.readInt());
        assertEquals(2.5f, MakeItSimple.readFloat(), 0f);
    }

    @Test
    public void consoleInputThatDoesNotFitIsRefused() {
        // Each failed read still consumes its line: "zwölf" fails readInt, "drei" fails readFloat,
        // the empty line fails readChar, and end of input then fails readLine.
        typeOnConsole("zwölf\ndrei\n\n");
        assertThrows(MISException.class, MakeItSimple::readInt);
        assertThrows(MISException.class, MakeItSimple::readFloat);
        assertThrows(MISException.class, MakeItSimple::readChar);
        assertThrows(MISException.class, MakeItSimple::readLine);
    }

    @Test
    public void consoleOutputGoesIntoOutputFile() throws Exception {
        File file = File.createTempFile("ausgabe", ".txt");
        file.deleteOnExit();
        MakeItSimplePrivate.setConsoleOut(MakeItSimple.openOutputFile(file.getPath()));
        System.out.println("in die Datei");
        // The file can be read back without closing it because the output file's autoflush writes
        // each println through.
        assertEquals(Collections.singletonList("in die Datei"), Files.readAllLines(file.toPath()));
    }

    @Test
    public void openFileNamesListOpenFilesUntilInit() {
        MakeItSimplePrivate.openOutputFile(new ByteArrayOutputStream(), "aus1");
        MakeItSimplePrivate.openInputFile(new StringReader(""), "ein");
        MakeItSimplePrivate.openOutputFile(new ByteArrayOutputStream(), "aus2");
        // Insertion order is kept, and the input file is listed separately, so it does not appear
        // among the output names.
        assertEquals(Arrays.asList("aus1", "aus2"), MakeItSimplePrivate.getOpenOutputFileNames());
        assertEquals(Arrays.asList("ein"), MakeItSimplePrivate.getOpenInputFileNames());
        MakeItSimplePrivate.init();
        assertTrue(MakeItSimplePrivate.getOpenOutputFileNames().isEmpty());
        assertTrue(MakeItSimplePrivate.getOpenInputFileNames().isEmpty());
    }

    @Test
    public void consoleOutputRefusesInputFile() {
        Object inputFile = MakeItSimplePrivate.openInputFile(new StringReader(""), "ein");
        PrintStream before = System.out;
        assertThrows(MISException.class, () -> MakeItSimplePrivate.setConsoleOut(inputFile));
        // The check in setConsoleOut happens before System.out is touched, so the same stream
        // object remains installed.
        assertSame(before, System.out);
    }

    @Test
    public void recordingIsCheckedAndFollowsConsoleOutput() {
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        MakeItSimplePrivate.recordOutput();
        // Recording starts before the redirect, and output to the buffer file is still captured
        // because both go through recordingOut.
        MakeItSimplePrivate.setConsoleOut(MakeItSimplePrivate.openOutputFile(file, "puffer"));
        System.out.println("Hallo Welt 42");
        MakeItSimplePrivate.stopRecording();
        System.out.println("danach");
        // The file receives output both before and after stopRecording; only the recording ends.
        assertTrue(file.toString().contains("Hallo Welt 42") && file.toString().contains("danach"));
        MakeItSimplePrivate.assertOutputContains("Welt");
        MakeItSimplePrivate.assertOutputDoesNotContain("danach");
        MakeItSimplePrivate.assertOutputContainsRegExpr("Welt \\d+");
        MakeItSimplePrivate.assertOutputContainsRegExpr("Welt|nirgends");
        assertThrows(AssertionError.class, () -> MakeItSimplePrivate.assertOutputContains("danach"));
        assertThrows(AssertionError.class, () -> MakeItSimplePrivate.assertOutputDoesNotContain("Welt"));
        assertThrows(AssertionError.class, () -> MakeItSimplePrivate.assertOutputContainsRegExpr("Welt \\D+"));
        MakeItSimplePrivate.init();
        // After init the recording is discarded and getOutput returns null, so a further assertion
        // reports an internal error rather than a failed assertion.
        assertThrows(MISInternalException.class, () -> MakeItSimplePrivate.assertOutputContains("x"));
    }
}
