// Stand-in for the Xiaomi push SDK: the push service's answer to a command ("register",
// "set-alias", "subscribe-topic", ...); resultCode 0 is success.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MiPushCommandMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String command;
	private ArrayList<String> commandArguments;
	private long resultCode;

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public List<String> getCommandArguments() {
		return commandArguments;
	}

	public void setCommandArguments(List<String> commandArguments) {
		this.commandArguments = commandArguments == null ? null : new ArrayList<String>(commandArguments);
	}

	public long getResultCode() {
		return resultCode;
	}

	public void setResultCode(long resultCode) {
		this.resultCode = resultCode;
	}

	@Override
	public String toString() {
		return "command={" + command + "}, resultCode={" + resultCode + "}, commandArguments={" + commandArguments + "}";
	}
}
