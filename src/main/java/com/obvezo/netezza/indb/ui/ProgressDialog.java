/*
 * Shows a modal dialog that checks, on a background thread, whether a named model exists on the
 * database described by a descriptor, and reports the outcome in a status line. Callers set the
 * model name and descriptor, then call setVisible(true); that override starts a worker running
 * ValidateAction before the blocking modal show. The worker sends a request named "check" through
 * the shared stream interactor and maps a "t" or "f" reply to a localized message. It posts each
 * change to the bar and status label back to the event thread. OK and Escape both hide the dialog
 * through one shared close action.
 */
package com.obvezo.netezza.indb.ui;

import com.obvezo.core.property.DefaultProperties;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.netezza.indb.Copyright;
import com.obvezo.netezza.indb.DBDescriptor;
import com.obvezo.netezza.indb.interaction.InteractionException;
import com.obvezo.netezza.indb.interaction.NetezzaInteractionRequest;
import com.obvezo.netezza.indb.ui.peer.HelpAppProviderUI;
import com.obvezo.netezza.indb.ui.peer.NetezzaUIPeer;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

@Copyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\nIBM SPSS Products: Modeler Common\r\n\r\n© Copyright IBM Corp. 1994, 2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with IBM Corp.\r\n\r\n")
public class ProgressDialog extends JDialog
{
	private static final String PROGRESS_DIALOG_CONNECTION = "model_dialog_connection";
	private static final String PROGRESS_DIALOG_OK = "model_dialog_ok";
	
	/**
	 * Action-map key that binds the Escape keystroke to closeAction; it only has to be unique
	 * within this root pane's maps.
	 */
	private static final String PROGRESS_DIALOG_CLOSE_ACTION = "com.obvezo.netezza.indb.ui.ProgressDialog:close";
	private static final String PROGRESS_DIALOG_TITLE = "model_validator_dialog_title";
	private static final String PROGRESS_DIALOG_EXISTS = "model_validator_dialog_exists";
	private static final String PROGRESS_DIALOG_NOT_EXISTS = "model_validator_dialog_not_exists";
	
	/**
	 * Hides rather than disposes, so the same dialog can be shown again, and showing it again
	 * starts a fresh check.
	 */
	private class CloseDialogAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent e)
		{
			ProgressDialog.this.setVisible(false);
		}
	}
	
	private JLabel dataSourceLabel = new JLabel();
	private StatusLabel statusLabel = new StatusLabel();
	private JProgressBar progress = new JProgressBar();
	private SwingResourceProvider resources;
	
	private CloseDialogAction closeAction = new CloseDialogAction();
	
	/**
	 * Read on the worker thread when the request properties are built, so it must be set before
	 * setVisible(true).
	 */
	private String modelToCheck;
	/**
	 * Captured when ValidateAction is constructed inside setVisible(true); a later change affects
	 * only the next check.
	 */
	private DBDescriptor dbDescriptor;
	
	public void setModelToCheck(String modelName)
	{
		this.modelToCheck = modelName;
	}
	
	public void setDBDescriptor(DBDescriptor dbDesc)
	{
		this.dbDescriptor = dbDesc;
		// A null descriptor is stored, but the connection label keeps its previous text.
		if (dbDesc != null)
		{
			dataSourceLabel.setText(dbDesc.getConnectionString());
		}
	}
	
	private String getCheckResultString(boolean exists)
	{
		return exists ? resources.getLabel(PROGRESS_DIALOG_EXISTS) : resources.getLabel(PROGRESS_DIALOG_NOT_EXISTS);
	}
	
	public ProgressDialog(Window owner)
	{
		super(owner, Dialog.ModalityType.APPLICATION_MODAL);
		// The provider is a static set by HelpAppProviderUI.initSwingUI; until that has run this
		// dereferences null, so the dialog can only be built after the UI peer is initialised.
		resources = HelpAppProviderUI.getResourceProvider();
		setTitle(resources.getLabel(PROGRESS_DIALOG_TITLE));
		initComponents();
		installEscKey(getRootPane());
		pack();
	}
	
	private void initComponents()
	{
		GridBagLayout layout = new GridBagLayout();
		// One constraints object is reused for every cell; setConstraints stores a clone, insets
		// included, so a later edit such as the bottom inset for the OK button affects only
		// components set after it.
		GridBagConstraints constraints = new GridBagConstraints();
		
		JPanel contentPane = (JPanel) getContentPane();
		contentPane.setLayout(layout);
		
		// Row 0 holds the caption and the connection string, row 1 the status label across both
		// columns, row 2 the bar, and row 3 the centred OK button.
		constraints.anchor = GridBagConstraints.LINE_START;
		constraints.insets = new Insets(10, 10, 0, 10);
		JLabel lblDbConnection = new JLabel(resources.getLabel(PROGRESS_DIALOG_CONNECTION));
		contentPane.add(lblDbConnection);
		constraints.gridx = 0;
		constraints.gridy = 0;
		layout.setConstraints(lblDbConnection, constraints);
		
		contentPane.add(dataSourceLabel);
		constraints.gridx = 1;
		layout.setConstraints(dataSourceLabel, constraints);
		
		
		contentPane.add(statusLabel);
		constraints.gridx = 0;
		constraints.gridy = 1;
		// This gridwidth of 2 carries over to the progress bar and the OK button below.
		constraints.gridwidth = 2;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		layout.setConstraints(statusLabel, constraints);
		
		// Minimum and preferred sizes are both fixed, so the bar keeps a 500-pixel width, which
		// sets the dialog's width at pack.
		final Dimension preferredSize = new Dimension(500, 20);
		progress.setMinimumSize(preferredSize);
		progress.setPreferredSize(preferredSize);
		
		contentPane.add(progress);
		constraints.gridy = 2;
		constraints.weighty = 0.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		layout.setConstraints(progress, constraints);
		
		JButton btnOK = new JButton(resources.getLabel(PROGRESS_DIALOG_OK));
		btnOK.addActionListener(closeAction);
		contentPane.add(btnOK);
		constraints.gridy = 3;
		constraints.weightx = 0.0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.insets.bottom = 10;
		layout.setConstraints(btnOK, constraints);
	}
	
	private void installEscKey(JRootPane rootPane)
	{
		// WHEN_IN_FOCUSED_WINDOW makes Escape close the dialog whichever child has focus.
		rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), PROGRESS_DIALOG_CLOSE_ACTION);
		rootPane.getActionMap().put(PROGRESS_DIALOG_CLOSE_ACTION, closeAction);
	}
	
	@Override
	public void setVisible(boolean b)
	{
		// The indeterminate flag marks a check in progress, so showing again while it is set
		// starts no second worker; the worker sets the flag only once its first posted task runs.
		if (b && !progress.isIndeterminate())
		{
			// The worker must start before super.setVisible(true), because showing an
			// application-modal dialog blocks the caller until the dialog is hidden.
			Thread checkWorker = new Thread(new ValidateAction());
			checkWorker.start();
			
		}
		super.setVisible(b);
	}
	private class ValidateAction extends NetezzaInteractionRequest implements Runnable
	{
		public ValidateAction()
		{
			super(dbDescriptor);
		}
		
		@Override
		public String getRequestName()
		{
			return "check";
		}
		
		@Override
		public DefaultProperties getProperties()
		{
			DefaultProperties properties = super.getProperties();
			properties.addProperty("modelToCheck", modelToCheck);
			return properties;
		}
		
		/**
		 * Runs on the worker thread; the bar and the status label are changed on the event thread.
		 */
		public void run()
		{
			SwingUtilities.invokeLater(() -> progress.setIndeterminate(true));
			try
			{
				String result = NetezzaUIPeer.getStreamInteractor().request(this);
				// Only the exact replies "t" and "f" count; any other text becomes an
				// InteractionException, and a null reply throws NullPointerException here, which
				// the generic handler reports as a connection error.
				if (result.equals("t") || result.equals("f"))
				{
					showStatus(getCheckResultString("t".equals(result)));
				}
				else
				{
					throw new InteractionException();
				}
			}
			catch (InteractionException ie)
			{
				// Each message is posted in order and overwrites the label, so the last one stays
				// visible; a lost connection then replaces it with the connection-error text.
				for (String msg : getErrorMessages())
					showStatus(msg);
				
				if (ie.IsServerConnectionLost())
					onConnectionError();
			}
			catch (Exception e)
			{
				onConnectionError();
			}
			// Reached after either handler, clearing the in-progress flag so the next
			// setVisible(true) can start a new check.
			SwingUtilities.invokeLater(() -> progress.setIndeterminate(false));
		}
		
		private void onConnectionError()
		{
			showStatus(resources.getString("model_validator_dialog_connection_error"));
		}
		
		private void showStatus(String status)
		{
			// invokeLater runs tasks in the order they were posted, so later statuses replace
			// earlier ones.
			SwingUtilities.invokeLater(() -> statusLabel.setText(status));
		}
	}
	
}
