package com.obvezo.netezza.indb.interaction;

import com.obvezo.netezza.indb.Copyright;

/**
 * Exception thrown when a request sent by NetezzaInteractor fails.
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Examplesoft\r\n\r\nExamplesoft SPSS Products: " +
"Modeler Common\r\n\r\n\u00a9 Copyright Examplesoft Ltd. 2011, 2013\r\n\r\nUS Government Users " +
"Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule " +
"Contract with Examplesoft Ltd.\r\n\r\n")
public class InteractionException extends Exception {
  
  /**
   * True if the server connection was lost.
   */
  private boolean isServerConnLost;
  
  /**
   * Return value to check if the server connection was lost.
   * @return True if the server connection was lost.
   */
  public boolean IsServerConnectionLost() {
    // NetezzaInteractor sets this to true when no error reply arrived in time.
    return isServerConnLost;
  }

  /**
   * Used to pass the state of the network connection.
   * @param servConnLost
   */
  public InteractionException(boolean servConnLost) {
    // No message or cause is set; error details are left in the request's error messages.
    super();  
    isServerConnLost = servConnLost;
  }
  
  /**
   * Used to pass the state of the network connection.
   */
  public InteractionException() {
    // Defaults to the connection still being up.
    this(false);
  }
}
