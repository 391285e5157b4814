/*
 * Applier peer with no event handling of its own: all behaviour comes from NetezzaUIPeer, and only
 * the descriptor key passed up differs.
 */
package com.obvezo.netezza.indb.ui.peer;

import com.obvezo.netezza.indb.Copyright;

/**
 * The applier UI peer for Naive Bayes applier. 
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example\r\n\r\nExample Products: Modeler Common\r\n\r\n\u00a9 Copyright Example Corp. 1994, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class NetezzaNaiveBayesApplierUIPeer extends NetezzaUIPeer {
    
    public NetezzaNaiveBayesApplierUIPeer() {
        // Passes the builder's descriptor key, so initSwingUI reads and may default the same
        // descriptor property the builder uses.
        super("naivebayesbuilder.DBDescriptor");
    }    
}
