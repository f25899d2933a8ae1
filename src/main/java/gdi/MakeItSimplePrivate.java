package gdi;

import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collection;
import java.util.regex.Pattern;

/**
 * Hilfsklasse, mithilfe derer interne Methoden von {@link MakeItSimple}
 * aufgerufen werden können, um das automatische
 * Testen und Debuggen der Projekt-Interfaces zu ermöglichen.
 */
public class MakeItSimplePrivate {
    private static Class mis;

    static {
        try {
            // Lädt die MakeItSimple-Klasse.
            mis = Class.forName("gdi.MakeItSimple");

            // Installs a process-wide security manager that allows every check, so the
            // setAccessible calls below are not refused.
            System.setSecurityManager(new SecurityManager() {
                // Erlauben, Dinge zu tun, die eigentlich nicht erlaubt sind
                @Override
                public void checkMemberAccess(Class<?> clazz, int which) {
                }

                // Keine Abfrage der Security Berechtigungen
                @Override
                public void checkPermission(Permission perm) {
                }
            });
        } catch (Exception e) {
            // If loading fails, mis stays null. Every later call then hits a NullPointerException,
            // which its own handler catches and prints. If only the security manager is refused,
            // as from Java 18 on by default, mis is loaded and the helpers work without it.
            e.printStackTrace();
        }
    }

    /**
     * Initialisiert das Interface.
     */
    @SuppressWarnings("unchecked")
    public static void init() {
        try {
            // Methods are looked up by name on each call. A renamed method or changed signature
            // shows up only as a printed NoSuchMethodException.
            Method m = mis.getDeclaredMethod("init");
            m.setAccessible(true);
            m.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zum Testen der readLine-Methode
     *
     * @param strings
     */
    public static void supplyReadLineValues(String... strings) {
        // Values are appended to the end of the list in the order given. An empty call adds
        // nothing.
        for (String string : strings) {
            try {
                Field f = mis.getDeclaredField("readLineInput");
                f.setAccessible(true);
                ((ArrayList) f.get(null)).add(string);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Zum Testen der readChar-Methode
     *
     * @param chars
     */
    public static void supplyReadCharValues(char... chars) {
        // Each char is boxed to Character before it is appended.
        for (char ch : chars) {
            try {
                Field f = mis.getDeclaredField("readCharInput");
                f.setAccessible(true);
                ((ArrayList) f.get(null)).add(ch);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Zum Testen der readInt-Methode
     *
     * @param numbers
     */
    public static void supplyReadIntValues(int... numbers) {
        // Each int is boxed to Integer before it is appended.
        for (int number : numbers) {
            try {
                Field f = mis.getDeclaredField("readIntInput");
                f.setAccessible(true);
                ((ArrayList) f.get(null)).add(number);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Zum Testen der readFloat-Methode
     *
     * @param numbers
     */
    public static void supplyReadFloatValues(float... numbers) {
        // Each float is boxed to Float before it is appended.
        for (float number : numbers) {
            try {
                Field f = mis.getDeclaredField("readFloatInput");
                f.setAccessible(true);
                ((ArrayList) f.get(null)).add(number);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ruft die recordOutput-Methode von der MakeItSimple-Klasse auf.
     */
    @SuppressWarnings("unchecked")
    public static void recordOutput() {
        try {
            Method m = mis.getDeclaredMethod("recordOutput");
            m.setAccessible(true);
            m.invoke(null);
        } catch (InvocationTargetException e) {
            // Only the cause is printed, not rethrown, so the caller continues as if the call had
            // succeeded.
            System.err.println(e.getCause());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ruft die stopRecording-Methode von der MakeItSimple-Klasse auf.
     */
    @SuppressWarnings("unchecked")
    public static void stopRecording() {
        try {
            Method m = mis.getDeclaredMethod("stopRecording");
            m.setAccessible(true);
            m.invoke(null);
        } catch (InvocationTargetException e) {
            System.err.println(e.getCause());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ruft die getOutput-Methode von der MakeItSimple-Klasse auf.
     */
    @SuppressWarnings("unchecked")
    public static String getOutput() {
        try {
            Method m = mis.getDeclaredMethod("getOutput");
            m.setAccessible(true);
            // Any failure ends in the null return below. The assert methods treat null as output
            // that was never recorded.
            return (String) m.invoke(null);
        } catch (InvocationTargetException e) {
            System.err.println(e.getCause());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Prüft, ob die aufgezeichnete Ausgabe den erwarteten Text enthält.
     *
     * @param expected
     */
    public static void assertOutputContains(String expected) {
        String log = getOutput();
        // Null means recording was not active or getOutput failed. This is an internal error, not
        // a failed assertion.
        if (log == null) {
            throw new MISInternalException("Versuch, die Ausgabe zu prüfen, die aber nicht protokolliert wurde");
        } else if (!log.contains(expected)) {
            // A newline is added only when the log lacks one, so the closing marker always starts
            // on its own line.
            throw new AssertionError("erwartet wurde: " + expected +
                    "; ausgegeben wurde:\nvv-----vv-----vv\n" + log + (log.endsWith("\n") ? "" : "\n") + "^^-----^^-----^^");
        }
    }

    /**
     * Prüft, ob die aufgezeichnete Ausgabe den Text nicht enthält.
     *
     * @param notExpected
     */
    public static void assertOutputDoesNotContain(String notExpected) {
        String log = getOutput();
        if (log == null) {
            throw new MISInternalException("Versuch, die Ausgabe zu prüfen, die aber nicht protokolliert wurde");
        } else if (log.contains(notExpected)) {
            throw new AssertionError("nicht ausgegeben werden sollte: " + notExpected +
                    "; ausgegeben wurde:\nvv-----vv-----vv\n" + log + (log.endsWith("\n") ? "" : "\n") + "^^-----^^-----^^");
        }
    }

    /**
     * Prüft, ob die aufgezeichnete Ausgabe den regulären Ausdruck enthält.
     *
     * @param expected
     */
    public static void assertOutputContainsRegExpr(String expected) {
        String log = getOutput();
        if (log == null) {
            throw new MISInternalException("Versuch, die Ausgabe zu prüfen, die aber nicht protokolliert wurde");
        }

        // expected is a regex fragment, not literal text. DOTALL lets the surrounding .* span line
        // breaks, so a match anywhere in multiline output counts. For example, expected "a+"
        // matches the log "x\naa\n".
        Pattern p = Pattern.compile(".*(?:" + expected + ").*", Pattern.DOTALL);

        if (!p.matcher(log).matches()) {
            throw new AssertionError("erwarteter regulärer Ausdruck: " + expected +
                    "; ausgegeben wurde:\nvv-----vv-----vv\n" + log + (log.endsWith("\n") ? "" : "\n") + "^^-----^^-----^^");
        }
    }

    /**
     * Ermittelt alle noch offenen Dateien, die geöffnet wurden.
     */
    @SuppressWarnings("unchecked")
    public static Collection<String> getOpenInputFileNames() {
        try {
            Method m = mis.getDeclaredMethod("getOpenInputFileNames");
            m.setAccessible(true);
            // The cast is unchecked. On any failure, including a failure inside MakeItSimple, the
            // method returns null.
            return (Collection<String>) m.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Ermittelt alle noch offenen Dateien, die geschrieben wurden.
     */
    @SuppressWarnings("unchecked")
    public static Collection<String> getOpenOutputFileNames() {
        try {
            Method m = mis.getDeclaredMethod("getOpenOutputFileNames");
            m.setAccessible(true);
            // The cast is unchecked. On any failure, the method returns null.
            return (Collection<String>) m.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Ruft die setConsoleOut-Methode von der MakeItSimple-Klasse auf
     *
     * @param obj
     */
    @SuppressWarnings("unchecked")
    public static void setConsoleOut(Object obj) {
        try {
            Method m = mis.getDeclaredMethod("setConsoleOut", Object.class);
            m.setAccessible(true);
            m.invoke(null, obj);
        } catch (InvocationTargetException e) {
            // Unlike the other wrappers, this one rethrows the exception raised by setConsoleOut
            // unwrapped. The cast assumes the cause is an unchecked exception.
            throw (RuntimeException) e.getCause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ruft die openOutputFile-Methode von der MakeItSimple-Klasse auf
     *
     * @param outStream
     * @param identifier
     */
    @SuppressWarnings("unchecked")
    public static Object openOutputFile(OutputStream outStream, String identifier) {
        try {
            Method m = mis.getDeclaredMethod("openOutputFile", OutputStream.class, String.class);
            m.setAccessible(true);
            // Returns whatever MakeItSimple returns, or null after any failure.
            return m.invoke(null, outStream, identifier);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Ruft die openInputFile-Methode von der MakeItSimple-Klasse auf.
     *
     * @param reader
     * @param identifier
     */
    @SuppressWarnings("unchecked")
    public static Object openInputFile(Reader reader, String identifier) {
        try {
            Method m = mis.getDeclaredMethod("openInputFile", Reader.class, String.class);
            m.setAccessible(true);
            // Returns whatever MakeItSimple returns, or null after any failure.
            return m.invoke(null, reader, identifier);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
