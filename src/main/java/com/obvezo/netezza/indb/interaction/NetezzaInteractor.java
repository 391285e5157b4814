package com.obvezo.netezza.indb.interaction;

import com.obvezo.framework.common.PaswException;
import com.obvezo.framework.common.extension.Feature;
import com.obvezo.framework.common.extension.interaction.Interactor;
import com.obvezo.framework.common.extension.interaction.InteractorEvent;
import com.obvezo.framework.common.extension.spi.InteractorListener;
import com.obvezo.netezza.indb.Copyright;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Sends Netezza requests through a feature interactor and collects error replies.
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Examplesoft\r\n\r\nExamplesoft SPSS Products: " +
"Modeler Common\r\n\r\n\u00a9 Copyright Examplesoft Ltd. 2011, 2013\r\n\r\nUS Government Users " +
"Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule " +
"Contract with Examplesoft Ltd.\r\n\r\n")
public final class NetezzaInteractor implements InteractorListener {
  
  /**
   * Constant for the interactor id.
   */
  private static final String INTERACTOR_ID = "interactor";
  
  /**
   * The delegated request.
   */
  private NetezzaInteractionRequest delegatedRequest;
  
  /**
   * The interactor.
   */
  private Interactor interactor;

  /**
   * Error message received, written on the interactor's callback thread.
   */
  private volatile String errorMessage;
  
  
  /**
   * Constructor.
   * 
   * @throws IOException
   * @throws PaswException 
   */
  public NetezzaInteractor(Feature feature) throws PaswException, IOException {
    // Registers this object as listener so error replies arrive through onInteractorEvent.
    this.interactor = feature.newInteractor(INTERACTOR_ID, this);
    this.interactor.initInteractor();
  }

  /**
   * Send the request and return its reply.
   * If the request fails, waits briefly for an error reply, parses it into the
   * request's error messages and throws.
   * 
   * @param requestor the request to send.
   * @return the reply string.
   * @throws InteractionException if the request failed.
   */
  public synchronized String request(NetezzaInteractionRequest requestor) 
      throws InteractionException {
    
    // The method is synchronized, so only one request is in flight and errorMessage belongs to it.
    delegatedRequest = requestor;
    // Cleared so an error reply from an earlier request is not parsed for this one.
    errorMessage = null;

    try {
      // Any failure, including the request itself, falls through to waiting for an error reply.
      byte[] reply = interactor.request(requestor.getRequestName(), 
          requestor.getProperties(), "".getBytes());

      // Try converting to string directly.
      return new String(reply, "UTF-8");
    } catch (Exception e) {
    }
    
    // Wait briefly for an error reply from the interactor.
    int sleepTime = 100;
    // Up to five waits of 100 ms, about 500 ms in all; an interrupt stops waiting early.
    for (int i = 0; i < 5 && errorMessage == null; i++) {
      try {
        Thread.sleep(sleepTime);
      } catch (InterruptedException e) {
        break;
      }
    }

    // Read once, so a reply that came during the last wait is parsed and reported alike.
    String reply = errorMessage;
    if (reply != null) {
      delegatedRequest.parseErrorXml(reply);
    }
    // No error reply within the wait is reported as a lost server connection.
    throw new InteractionException(reply == null);
  }

  @Override
  public void onInteractorEvent(InteractorEvent evt) {
    byte[] replyBytes = evt.getMessage();
    if (replyBytes != null) {
      try {
        // Each non-null message replaces the previous one; request reads whichever arrived last.
        errorMessage = new String(replyBytes, "UTF-8");
      } catch (UnsupportedEncodingException e) {
      }
    }
  }
}
