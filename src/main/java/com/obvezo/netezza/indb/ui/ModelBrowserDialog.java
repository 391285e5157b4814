/*
 * Modal dialog that shows which database connection is in use and hosts a model browser panel for
 * it, with a close button underneath. The constructor builds a three-row grid (connection caption
 * and value, browser panel, close button) with one GridBagConstraints object whose settings carry
 * over from row to row. It then binds ESC and the button to the same hide action. setDBDescriptor
 * passes the connection to the label and the panel, and setVisible re-packs on every call so the
 * window size follows changed content.
 */
package com.obvezo.netezza.indb.ui;

import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.netezza.indb.Copyright;
import com.obvezo.netezza.indb.DBDescriptor;
import com.obvezo.netezza.indb.ui.peer.HelpAppProviderUI;

import java.awt.Dialog;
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
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp\r\n\r\nExample Corp Products: Modeler Common\r\n\r\n\u00a9 Copyright Example Corp 1994, 2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class ModelBrowserDialog extends JDialog
{
    private static final String DIALOG_TITLE = "model_dialog_title";
    private static final String DIALOG_LABEL_CONNECTION = "model_dialog_connection";
    private static final String DIALOG_BUTTON_OK = "model_dialog_ok";
    private static final String DIALOG_CLOSE_ACTION_ID
            = "com.obvezo.netezza.indb.ui.ModelBrowserDialog:close";

    /**
     * Shows the connection string of the last non-null descriptor given to setDBDescriptor; it is
     * empty until then.
     */
    private JLabel dataSourceLabel;
    private ModelBrowserPanel modelBrowserPane;

    /**
     * Hides the dialog without disposing it, so the same instance and its panel can be shown
     * again; the ESC binding and the close button both use it.
     */
    private class CloseDialogAction extends AbstractAction
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            setVisible(false);
        }
    }

    public void setDBDescriptor(DBDescriptor dbDesc)
    {
        // A null descriptor is ignored, which leaves the label and the panel on the previous
        // connection.
        if (null != dbDesc)
        {
            this.dataSourceLabel.setText(dbDesc.getConnectionString());
            this.modelBrowserPane.setDBDescriptor(dbDesc);    
        }
    }
    
    /**
     * Creates a model browser dialog owned by \a owner. All owned Windows are blocked while modal dialog is shown.
     */
    public ModelBrowserDialog(Window owner)
    {
        // Because the dialog is modal, setVisible(true) returns only after the dialog is hidden
        // again.
        super(owner, Dialog.ModalityType.APPLICATION_MODAL);

        SwingResourceProvider resources = HelpAppProviderUI.getResourceProvider();
        setTitle(resources.getLabel(DIALOG_TITLE));

        initUIComponents(resources);
        installEscKeyWithCloseAction();

        // calculate dialog sized based on content
        pack();
    }

    @Override
    public void setVisible(boolean visible)
    {
        // Packing on each show or hide fits the window to content changed since construction, such
        // as a longer connection string set through setDBDescriptor.
        pack();
        super.setVisible(visible);
    }

    private void initUIComponents(SwingResourceProvider resources)
    {
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();

        // set layout manager to dialog main panel
        JPanel contentPane = (JPanel) getContentPane();
        contentPane.setLayout(layout);
        // These anchor and inset values start every row; the later init methods change fields on
        // the same object, so the three calls must run in this order.
        constraints.anchor = GridBagConstraints.LINE_START;
        constraints.insets = new Insets(10, 10, 0, 10);

        initConnectionPane(contentPane, resources, layout, constraints);
        initModelBrowserPane(contentPane, resources, layout, constraints);
        initCloseButton(contentPane, resources, layout, constraints);
    }

    /**
     * Installs ESC key to close action in order to allow the dialog be closed with the ESC key.
     */
    private void installEscKeyWithCloseAction()
    {
        JRootPane rootPane = getRootPane();

        // WHEN_IN_FOCUSED_WINDOW makes ESC fire whichever component in the dialog has focus; the
        // input map and the action map are linked only through the shared action id.
        rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                DIALOG_CLOSE_ACTION_ID);
        rootPane.getActionMap().put(DIALOG_CLOSE_ACTION_ID, new CloseDialogAction());
    }

    /**
     * Creates database connection details pane
     */
    private void initConnectionPane(
            JPanel contentPane,
            SwingResourceProvider resources,
            GridBagLayout layout,
            GridBagConstraints constraints)
    {
        JLabel lblDbConnection = new JLabel(resources.getLabel(DIALOG_LABEL_CONNECTION));
        dataSourceLabel = new JLabel();

        contentPane.add(lblDbConnection);
        constraints.gridx = 0;
        constraints.gridy = 0;
        layout.setConstraints(lblDbConnection, constraints);

        contentPane.add(dataSourceLabel);
        constraints.gridx = 1;
        // Only the value column takes extra width, so the caption stays at its preferred size on
        // the left.
        constraints.weightx = 1.0;
        layout.setConstraints(dataSourceLabel, constraints);
    }

    /**
     * Creates Model Browser pane and adds it to content pane.
     */
    private void initModelBrowserPane(JPanel contentPane, SwingResourceProvider resources,
            GridBagLayout layout, GridBagConstraints constraints)
    {
        constraints.gridx = 0;
        constraints.gridy = 1;
        // Spanning both columns and taking all extra height lets the browser panel grow with the
        // dialog; the gridx and gridwidth set here carry over to the close button.
        constraints.gridwidth = 2;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        modelBrowserPane = new ModelBrowserPanel(resources);
        contentPane.add(modelBrowserPane);
        layout.setConstraints(modelBrowserPane, constraints);
    }

    private void initCloseButton(JPanel contentPane, SwingResourceProvider resources,
            GridBagLayout layout, GridBagConstraints constraints)
    {
        JButton btnClose = new JButton(resources.getLabel(DIALOG_BUTTON_OK));

        btnClose.addActionListener(new CloseDialogAction());
        contentPane.add(btnClose);
        // gridx 0 and gridwidth 2 are still set from the browser row, so the centred button spans
        // both columns without stretching.
        constraints.gridy = 2;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        // This changes the Insets object the earlier rows were set with, but setConstraints stored
        // a copy for each of them, so only the button gets the bottom margin.
        constraints.insets.bottom = 10;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.NONE;
        layout.setConstraints(btnClose, constraints);
    }
}
