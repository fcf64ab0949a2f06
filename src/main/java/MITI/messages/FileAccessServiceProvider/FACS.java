/*
 * Defines the coded messages of a file access service and how each is formatted and logged. Every
 * constant carries a code, a name, default text, a level string and, where needed, one String
 * parameter. A constant becomes plain text, a message prefixed with its bracketed global code, or
 * a LogEvent passed to a MIRLogger. The static block registers every constant in ALL_LITERALS and
 * only then runs loadLocalizations, so that call sees the full list.
 */
package MITI.messages.FileAccessServiceProvider;

import MITI.server.services.common.LogEvent;
import MITI.util.log.MIRLogger;
import MITI.util.text.MessageLiteral;
import MITI.util.text.PossibleCause;
import MITI.util.text.TextLiteral;
import MITI.util.text.TextLiteralParameter;
import MITI.util.text.TextLiteralsCollection;

import java.util.ArrayList;

public class FACS extends TextLiteralsCollection {
    /**
     * Registry returned by listAllTextLiterals and filled only by the static block; a constant
     * that is declared but not added there is left out of that list. It is initialized before the
     * constants below because static fields initialize in source order.
     */
    private static final ArrayList<TextLiteral> ALL_LITERALS = new ArrayList<>();

    /**
     * Literal whose text takes exactly one argument, which fills placeholder {0} of its text.
     */
    public static class MessageInstance_String extends MessageLiteral
    {
        /**
         * Adds the "FACS_" prefix to the base class's code, keeping global codes distinct from
         * those of other collections.
         */
        public String getGlobalCode(){ return "FACS_" + super.getGlobalCode(); }

        public MessageInstance_String(String code, String name, String defaultText, TextLiteralParameter[] params, String mirLevel, PossibleCause[] possibleCauses)
        {
            super(code, name, defaultText, params, mirLevel, possibleCauses);
        }

        public final String toString(String param0) {
            // Wraps the single argument in a one-element array; for WRONG_FILE_HANDLE the argument
            // is placed at {0} of "Wrong file handle: {0}".
            return createParameterizedText(new String[]{param0});
        }

        /**
         * The event gets the formatted text, this literal's level and its prefixed global code.
         * The raw argument is stored again through setParameters, so it is kept beside the
         * formatted text. A null throwable yields an event with no stack trace.
         */
        public final LogEvent generateLogEvent(Throwable th,String param0) {
            String message = createParameterizedText(new String[]{param0});
            LogEvent ev = new LogEvent(message,getLevel(),getGlobalCode(),null);
            ev.setParameters( new String[]{param0});
            if (th!=null)
                ev.setStackTrace(th);
            return ev;
        }

        public final void log(MIRLogger logger,Throwable th,String param0) {
            logger.log(generateLogEvent(th,param0));
        }

        /**
         * All shorter overloads end in log(MIRLogger, Throwable, String); a missing logger becomes
         * MIRLogger.getLogger() and a missing throwable becomes null.
         */
        public final void log(String param0) {
            log(MIRLogger.getLogger(),null,param0);
        }

        public final void log(MIRLogger logger,String param0) {
            log(logger,null,param0);
        }

        public final void log(Throwable th,String param0) {
            log(MIRLogger.getLogger(),th,param0);
        }

        public final String getMessage(String param0){
            // Differs from toString only by the leading "[global code] " tag.
            return "["+getGlobalCode()+"] "+createParameterizedText(new String[]{param0});
        }

    }

    /**
     * The only INFO-level constant here; its code is "4" and its one String parameter has index
     * "0".
     */
    public static final MessageInstance_String HOME_PATH = new MessageInstance_String("4",
            "HOME_PATH",
            "Home path: {0}",
            new TextLiteralParameter[]{
                    new TextLiteralParameter("0", "String", "")
            },
            "INFO",
            null
    );



    /**
     * Argument-free counterpart of MessageInstance_String; every constant of this type is built
     * with null params.
     */
    public static class MessageInstance extends MessageLiteral
    {
        @Override
        public String getGlobalCode(){ return "FACS_" + super.getGlobalCode(); }


        public MessageInstance(String code, String name, String defaultText, TextLiteralParameter[] params, String mirLevel, PossibleCause[] possibleCauses)
        {
            super(code, name, defaultText, params, mirLevel, possibleCauses);
        }

        @Override
        public final String toString() {
            // Passes an empty argument array because these literals declare no parameters.
            return createParameterizedText(new String[]{});
        }

        public final LogEvent generateLogEvent(Throwable th) {
            String message = createParameterizedText(new String[]{});
            // Unlike the one-argument variant, no parameters are set on the event.
            LogEvent ev = new LogEvent(message,getLevel(),getGlobalCode(),null);
            if (th!=null)
                ev.setStackTrace(th);
            return ev;
        }

        public final void log(MIRLogger logger,Throwable th) {
            logger.log(generateLogEvent(th));
        }

        public final void log() {
            log(MIRLogger.getLogger(),null);
        }

        public final void log(MIRLogger logger) {
            log(logger,null);
        }

        public final void log(Throwable th) {
            log(MIRLogger.getLogger(),th);
        }

        public final String getMessage(){
            return "["+getGlobalCode()+"] "+createParameterizedText(new String[]{});
        }
    }

    /**
     * This constant and every one after it uses level "ERROR" and null possible causes; codes are
     * strings, distinct within this collection.
     */
    public final static  MessageInstance CANT_CREATE_TEMP_FILE = new MessageInstance(
            "8",
            "CANT_CREATE_TEMP_FILE",
            "Can not create temporary file.",
            null,
            "ERROR",
            null
    );

    public final static MessageInstance CANT_CREATE_TEMP_DIR = new MessageInstance(
      "9",
       "CANT_CREATE_TEMP_DIR",
        "Can not create temporary directory.",
        null,
        "ERROR",
        null

    );

    public final static MessageInstance CANT_DELETE_TEMP_DIR = new MessageInstance(
            "10",
            "CANT_DELETE_TEMP_DIR",
            "Can not delete temporary directory.",
            null,
            "ERROR",
            null
    );

    public final static MessageInstance_String WRONG_FILE_HANDLE = new MessageInstance_String(
          "11",
          "WRONG_FILE_HANDLE",
            "Wrong file handle: {0}",
            new TextLiteralParameter[]{new TextLiteralParameter("0","String","")},
            "ERROR",
            null
    );

    public final static MessageInstance MISSING_FILE_DATA = new MessageInstance(
            "12",
            "MISSING_FILE_DATA",
            "Missing file data.",
            null,
            "ERROR",
            null
    );


    /**
     * The argument is the rejected encoding name, shown in quotes beside the two accepted values.
     */
    public final static MessageInstance_String WRONG_DATA_ENCODING = new MessageInstance_String(
            "13",
            "WRONG_DATA_ENCODING",
            "Unsupported data encoding '{0}'. Expected 'BASE64' or 'TEXT'",
            new TextLiteralParameter[]{new TextLiteralParameter("0","String","")},
            "ERROR",
            null
    );

    public final static MessageInstance MISSING_DATA_SIZE = new MessageInstance(
            "14",
            "MISSING_DATA_SIZE",
            "Missing required data size parameter.",
            null,
            "ERROR",
            null
    );


    /**
     * The argument is the requested file's identifier as the caller supplies it.
     */
    public final static MessageInstance_String FILE_NOT_FOUND  = new MessageInstance_String(
            "17",
            "FILE_NOT_FOUND",
            "Requested file does not exist: {0}",
            new TextLiteralParameter[]{new TextLiteralParameter("0","String","")},
            "ERROR",
            null
    );


    public final static MessageInstance_String CANNOT_DELETE_FILE = new MessageInstance_String(
            "18",
            "CANNOT_DELETE_FILE",
            "Cannot delete temporary file: {0}",
            new TextLiteralParameter[]{new TextLiteralParameter("0","String","")},
            "ERROR",
            null
    );


    static {
        ALL_LITERALS.add(HOME_PATH);
        ALL_LITERALS.add(CANT_CREATE_TEMP_FILE);
        ALL_LITERALS.add(CANT_CREATE_TEMP_DIR);
        ALL_LITERALS.add(CANT_DELETE_TEMP_DIR);
        ALL_LITERALS.add(WRONG_FILE_HANDLE);
        ALL_LITERALS.add(MISSING_FILE_DATA);
        ALL_LITERALS.add(WRONG_DATA_ENCODING);
        ALL_LITERALS.add(MISSING_DATA_SIZE);
        ALL_LITERALS.add(FILE_NOT_FOUND);
        ALL_LITERALS.add(CANNOT_DELETE_FILE);
        // The instance exists only to call loadLocalizations, which must come after all add calls
        // above.
        FACS inst = new FACS();
        inst.loadLocalizations();
    }

    /**
     * Static form of getPrefix, returning the same value.
     */
    public static String prefix() {
        return "FACS";
    }
    public String getPrefix() {
        return "FACS";
    }

    /**
     * Identifier handed to the base class for this collection of literals.
     */
    protected String getDocumentId() { return "FileAccessServiceProvider";}
    protected ArrayList<TextLiteral> listAllTextLiterals() {
        return ALL_LITERALS;
    }
}
