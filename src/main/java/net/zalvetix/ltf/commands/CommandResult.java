package net.zalvetix.ltf.commands;

import java.io.Serializable;

/**
 * The payload of a command and the name of its type.
 */
public class CommandResult implements Serializable {

	private static final long serialVersionUID = 1L;
	private final String name;
	private final Object data;

	public CommandResult(String name, Object data) {
		this.name = name;
		this.data = data;
	}

	public String getName() {
		return name;
	}

	public Object getData() {
		return data;
	}
}
