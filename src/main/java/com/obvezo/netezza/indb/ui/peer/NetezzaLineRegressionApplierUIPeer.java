/*
 * Creates the linear regression applier peer by handing NetezzaUIPeer the descriptor property key
 * lineregressionbuilder.DBDescriptor, which names the builder whose connection setting it uses.
 */
package com.obvezo.netezza.indb.ui.peer;

import com.obvezo.netezza.indb.Copyright;

@Copyright(
	"\r\n\r\n" +
	"Licensed Materials - Property of Acme" +
	"\r\n\r\n" +
	"Acme Products: Modeler Common" +
	"\r\n\r\n" +
	"© Copyright Acme Corp. 1994, 2011" +
	"\r\n\r\n" +
	"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP" +
	"\r\n" +
	"Schedule Contract with Acme Corp." +
	"\r\n\r\n"
)
public class NetezzaLineRegressionApplierUIPeer extends NetezzaUIPeer {

	public NetezzaLineRegressionApplierUIPeer() {
		super("lineregressionbuilder.DBDescriptor");
	}

}
