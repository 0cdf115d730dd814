package com.hp.ov.activator.inventorybuilder.utils.jsql;

/**
 * This is the excepcion which can be thrown when an unknow control line pattern occurs.
 */
public class UnknownControlLineException extends JSQLException
{

    private static final long serialVersionUID = -2799264935475781619L;

    // The control line key
    private String key;

    // The control line args
    private String args;

    /**
     * Builds the exception with the detected control line key and args
     */
    public UnknownControlLineException(String controLineKey, String controlLineArgs)
    {
        // The message is "Unknown control line --> key:args", and the key and args are kept so
        // subclasses can parse the lines they handle themselves.
        super("Unknown control line --> " + controLineKey + ":" +
              controlLineArgs);
        key = controLineKey;
        args = controlLineArgs;
    }

    /**
     * Returns the key of the parsed stuff
     */
    public String getKey()
    {
        return key;
    }

    /**
     * Returns the args
     */
    public String getArgs()
    {
        return args;
    }
}
