/*
 * A status-line label with a plain font and a lowered bevel border whose text is never empty:
 * null, including the null that clearText passes, becomes a single space.
 */
package com.obvezo.netezza.indb.ui;

import com.obvezo.netezza.indb.Copyright;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.border.BevelBorder;

@Copyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\nIBM SPSS Products: Modeler Common\r\n\r\n© Copyright IBM Corp. 1994, 2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with IBM Corp.\r\n\r\n")
public class StatusLabel extends JLabel
{
	public StatusLabel()
	{
		setFont(getFont().deriveFont(Font.PLAIN));
		setBorder(new BevelBorder(BevelBorder.LOWERED));
		clearText();
	}
	
	@Override
	public void setText(String status)
	{
		// A space rather than empty text keeps the label one line tall when cleared.
		super.setText(status == null ? " " : status);
	}
	
	public void clearText()
	{
		setText(null);
	}
}
