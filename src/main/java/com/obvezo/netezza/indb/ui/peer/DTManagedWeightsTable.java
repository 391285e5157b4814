/*
 * Passes the three dectreebuilder.weights resource keys to the inherited weights table through
 * setLabel, after the base constructor has run.
 */
package com.obvezo.netezza.indb.ui.peer;

import com.obvezo.netezza.indb.Copyright;

@Copyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\nIBM SPSS Products: Modeler Common\r\n\r\n© Copyright IBM Corp. 1994, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with IBM Corp.\r\n\r\n")
public class DTManagedWeightsTable extends ManagedWeightsTable
{
	public DTManagedWeightsTable()
	{
		super();
		setLabel("dectreebuilder.weights", "dectreebuilder.weights.value", "dectreebuilder.weights.weight");
	}
}
