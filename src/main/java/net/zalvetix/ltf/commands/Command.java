package net.zalvetix.ltf.commands;

import java.io.Serializable;

/**
 * The base of commands: the command text.
 */
public class Command implements Serializable {

	private static final long serialVersionUID = 1L;
	private String text;

	public Command() {
	}

	public Command(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
