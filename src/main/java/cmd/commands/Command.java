package cmd.commands;

import cmd.CommandType;

import java.util.logging.Level;

import util.LoggingUtils;
import util.SysLogger;

/**
 * Base command holding a type and string parameters; subclasses copy both from a loaded Command
 * and override execute.
 */
public class Command {
    protected CommandType command;
    protected String[] parameters;

    public CommandType getCommand() {
        return command;
    }

    public String[] getParameters() {
        return parameters;
    }

    public Command(CommandType command, String[] params) {
        this.command = command;
        this.parameters = params;
    }

    /**
     * The base type does nothing and reports failure.
     */
    public boolean execute() {
        return false;
    }

    /**
     * Output is the type followed by each parameter, e.g. "DELETE_CONTENT 3 7"; null parameters
     * give the type alone.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        int numParams = parameters == null ? 0 : parameters.length;
        sb.append(command.toString());
        for (int i = 0; i < numParams; i++) {
            sb.append(" ").append(parameters[i]);
        }

        return sb.toString();
    }

    /**
     * All or nothing: one non-integer entry makes the whole result null, e.g. {"3","x"} gives
     * null, while {"3","7"} gives {3,7}. An empty or null array gives an empty result.
     */
    public int[] getIntegerParameterList() {
        int length = parameters == null ? 0 : parameters.length;
        int[] intParameterArr = new int[length];
        for (int i = 0; i < length; i++) {
            try {
                intParameterArr[i] = Integer.parseInt(parameters[i]);
                SysLogger.trace("getIntegerParameterList: " + intParameterArr[i]);
            } catch (NumberFormatException ex) {
                System.err.println("The parameter should be in integer format, '" + parameters[i] + "' cannot be converted to an integer.");
                String classMethod = "cmd.commands.command in getIntegerParameterList()";
                LoggingUtils.log(Level.SEVERE, "in " + classMethod + ex.getMessage(), ex);
                return null;
            }
        }

        return intParameterArr;
    }
}
