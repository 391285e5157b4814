/*
 * Regression tree applier peer; its only difference from the base peer is the descriptor key.
 */
package com.obvezo.netezza.indb.ui.peer;

import com.obvezo.netezza.indb.Copyright;

@Copyright("\r\n\r\nLicensed Materials - Property of Example\r\n\r\nExample Products: Modeler Common\r\n\r\n\u00a9 Copyright Example Corp. 1994, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class NetezzaRegTreeApplierUIPeer extends NetezzaUIPeer {
    
    public NetezzaRegTreeApplierUIPeer() {
        // This is the builder's descriptor key, so initSwingUI checks and may reset that same
        // property.
        super("regtreebuilder.DBDescriptor");
    }
}
