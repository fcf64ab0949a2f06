/*
 * Message catalogue for the SFCM prefix. Each constant is a message literal with a code, a name, a
 * default text and a level, and getGlobalCode puts SFCM_ in front of the code. Callers format a
 * message with getMessage, or build a LogEvent and hand it to MIRLogger through the log overloads.
 * The static block registers the literals in ALL_LITERALS and then replaces their texts from a
 * resource bundle, so a text can change once, when the class loads.
 */
package MITI.messages.SfCommon;

import MITI.server.services.common.LogEvent;
import MITI.util.log.MIRLogger;
import MITI.util.text.MessageLiteral;
import MITI.util.text.PossibleCause;
import MITI.util.text.TextLiteral;
import MITI.util.text.TextLiteralParameter;
import MITI.util.text.TextLiteralsCollection;

import java.util.ArrayList;

public class SFCM extends TextLiteralsCollection {
    /**
     * Declared before the constants, so it already exists when the static block fills it;
     * loadLocalizations walks this list.
     */
    private static final ArrayList<TextLiteral> ALL_LITERALS = new ArrayList<>();

    /**
     * Message with one string parameter, which takes the place of {0} in the text.
     */
    public static class MessageInstance_String extends MessageLiteral
    {
        /**
         * Code 2 becomes SFCM_2, the tag used in messages and in log events.
         */
        public String getGlobalCode(){ return "SFCM_" + super.getGlobalCode(); }

        public MessageInstance_String(String code, String name, String defaultText, TextLiteralParameter[] params, String mirLevel, PossibleCause[] possibleCauses)
        {
            super(code, name, defaultText, params, mirLevel, possibleCauses);
        }

        public final String toString(String param0) {
            return createParameterizedText(new String[]{param0});
        }

        /**
         * Builds the event from the current text, the level and the prefixed code, with no source;
         * the throwable is attached only when it is non-null.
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
         * The overloads without a logger use the shared MIRLogger; every overload ends in
         * log(logger, th, param0).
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

        /**
         * For example, INVALID_FILE_HANDLE with ../x gives "[SFCM_3] File handle is outside the
         * service directory: ../x".
         */
        public final String getMessage(String param0){
            return "["+getGlobalCode()+"] "+createParameterizedText(new String[]{param0});
        }

    }

    public final static MessageInstance_String UNKNOWN_SERVICE = new MessageInstance_String(
            "2",
            "UNKNOWN_SERVICE",
            "Unknown service request: {0}",
            new TextLiteralParameter[]{new TextLiteralParameter("0","String","")},
            "ERROR",
            null
    );

    public final static MessageInstance_String INVALID_FILE_HANDLE = new MessageInstance_String(
            "3",
            "INVALID_FILE_HANDLE",
            "File handle is outside the service directory: {0}",
            new TextLiteralParameter[]{new TextLiteralParameter("0","String","")},
            "ERROR",
            null
    );



    /**
     * Message without parameters; the empty array leaves the text unchanged.
     */
    public static class MessageInstance extends MessageLiteral
    {
        @Override
        public String getGlobalCode(){ return "SFCM_" + super.getGlobalCode(); }


        public MessageInstance(String code, String name, String defaultText, TextLiteralParameter[] params, String mirLevel, PossibleCause[] possibleCauses)
        {
            super(code, name, defaultText, params, mirLevel, possibleCauses);
        }

        /**
         * Overrides Object.toString, so string concatenation yields the message text.
         */
        @Override
        public final String toString() {
            return createParameterizedText(new String[]{});
        }

        public final LogEvent generateLogEvent(Throwable th) {
            String message = createParameterizedText(new String[]{});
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
     * The parameter array is null because the text has no placeholder.
     */
    public final static MessageInstance SERVICE_ISNT_INITIALIZED = new MessageInstance(
            "1",
            "SERVICE_ISNT_INITIALIZED",
            "Service is not initialized.",
            null,
            "ERROR",
            null
    );


    static {
        ALL_LITERALS.add(SERVICE_ISNT_INITIALIZED);
        ALL_LITERALS.add(UNKNOWN_SERVICE);
        ALL_LITERALS.add(INVALID_FILE_HANDLE);
        // The instance exists only to run loadLocalizations. That method looks for the bundle
        // MITI.messages.SfCommon.SfCommon and, for each literal whose name it finds there,
        // replaces that literal's text.
        SFCM inst = new SFCM();
        inst.loadLocalizations();
    }

    /**
     * The static and instance forms return the same prefix.
     */
    public static String prefix() {
        return "SFCM";
    }
    public String getPrefix() {
        return "SFCM";
    }

    protected String getDocumentId() { return "SfCommon";}
    protected ArrayList<TextLiteral> listAllTextLiterals() {
        return ALL_LITERALS;
    }
}
