package org.alnoza.gaaapi.ticktok;

/** An AuthzTicket cannot be created */
public class AAAAuthzTicketException extends Exception {

	public AAAAuthzTicketException(String message) {
		super(message);
	}
}
