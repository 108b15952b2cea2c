/*
 * A checked exception that carries only a message; QueueActivity shows that message to the user
 * when building a meal order fails.
 */
package domain.exception;

/**
 * 业务异常
 * 
 */
public class BusiException extends Exception {
	
	private static final long serialVersionUID = 5130421668349026242L;

	public BusiException(String msg){
		super(msg);
	}

}
