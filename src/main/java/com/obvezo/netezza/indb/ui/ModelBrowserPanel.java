/*
 * Panel that lists the models stored in the database named by a DBDescriptor and lets the user
 * refresh that list or drop the selected model. Each button click builds a new action around
 * whatever descriptor setDBDescriptor last stored. The action's run asks the background interactor
 * for a reply and hands it to onDataReceived; on failure it writes error text to the message area
 * and clears the table. Refresh parses the XML reply into ModelMetadata rows held by
 * MetadataTableModel. Remove first asks for confirmation, then deletes the row once the server
 * answers ok. The table selection sets whether remove is enabled and which names are sent.
 */
package com.obvezo.netezza.indb.ui;

import com.obvezo.core.property.DefaultProperties;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.netezza.indb.Copyright;
import com.obvezo.netezza.indb.DBDescriptor;
import com.obvezo.netezza.indb.interaction.InteractionException;
import com.obvezo.netezza.indb.interaction.NetezzaInteractionRequest;
import com.obvezo.netezza.indb.ui.peer.HelpAppProviderUI;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.IOException;
import java.io.StringReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Netezza In-Db model browser panel is part of Model Browser Dialog. The class pulls
 * the list of models from the database along with functionality
 * for updating list of models or removing an existing model from database.
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp\r\n\r\nExample Corp Products: Modeler Common\r\n\r\n\u00a9 Copyright Example Corp 1994, 2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public final class ModelBrowserPanel extends JPanel
{
    private static final String MODEL_PANE_CONFIRM_TITLE    = "model_pane_confirm_title";
    private static final String MODEL_PANE_CONFIRM_DROP     = "model_pane_confirm_drop";
    private static final String MODEL_PANE_NO_SERVER        = "model_pane_no_server";
    private static final String MODEL_PANE_REMOVE           = "model_pane_remove";
    private static final String MODEL_PANE_REFRESH          = "model_pane_refresh";
    
    private static final String MODEL_PANE_DROPPED_MSG      = "model_pane_model_dropped";
    private static final String MODEL_PANE_MODEL_LISTED     = "model_pane_model_listed";
    
    /**
     * One Insets instance serves every cell; GridBagLayout copies the constraints on each
     * setConstraints call, so each component keeps the values it was added with.
     */
    private static final Insets DEFAULT_INSETS = new Insets(10, 10, 0, 10);
    
    /**
     * Reused by every add call; all of its fields are reassigned each time, so no setting carries
     * over from the previous component.
     */
    private GridBagConstraints constraints = new GridBagConstraints();
    private GridBagLayout layout = new GridBagLayout();
    
    private JButton btnRefresh;
    private JButton btnRemove;
    
    private MetadataTableModel metadataModel;
    private JTable  metadataTable;
    
    private JTextArea messagesTextArea;
    
    private SwingResourceProvider resourceProvider;

    /**
     * The button listeners read this at click time, so each action uses the most recently set
     * descriptor; it is null until the dialog sets one.
     */
    private DBDescriptor dbDescriptor;
    void setDBDescriptor(DBDescriptor dbConn)
    {
        this.dbDescriptor = dbConn;
    }

    public ModelBrowserPanel(SwingResourceProvider resources)
    {
        setLayout(layout);

        this.resourceProvider = resources;
        
        // Resulting grid: refresh and remove stacked in column 0 at rows 0 and 1, the table in
        // column 1 spanning rows 0 to 4, and the message area across both columns in row 5.
        initActionButtons();
        initModelTable();
        initStatusPane();
    }
    
    private void initModelTable()
    {
        this.metadataModel = new MetadataTableModel();
        this.metadataTable = new JTable(this.metadataModel);
        this.metadataTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.metadataTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                // Remove is enabled only while a row is selected.
                btnRemove.setEnabled(metadataTable.getSelectedRowCount() > 0);
            }           
        });
        
        JScrollPane scrollPane = new JScrollPane(this.metadataTable,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // Arguments mean row 0, column 1, one column wide and five rows tall; with the horizontal
        // scrollbar off, the table has to fit the viewport width.
        add(scrollPane, 0, 1, 1, 5, 1.0, 1.0, GridBagConstraints.BOTH);
    }
    
    private void initStatusPane()
    {
        messagesTextArea = new JTextArea();
        messagesTextArea.setEditable(false);
        messagesTextArea.setRows(3);

        // Row 5, column 0, two columns wide: the three-line log runs under both the buttons and
        // the table and stretches only horizontally.
        add(new JScrollPane(messagesTextArea,
                JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED),
                5, 0, 2, 3, 1.0, 0.0, GridBagConstraints.HORIZONTAL);
    }
    
    private void initActionButtons()
    {
        this.btnRefresh = new JButton(resourceProvider.getLabel(MODEL_PANE_REFRESH));
        this.btnRemove = new JButton(resourceProvider.getLabel(MODEL_PANE_REMOVE));
        
        this.btnRemove.setEnabled(false);
        
        this.btnRefresh.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A new action is built on every click, so the names a RemoveAction remembers
                // never come from an earlier drop.
                new RefreshAction(dbDescriptor).run();
            }
        });
        this.btnRemove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new RemoveAction(dbDescriptor).run();
            }
        });
        
        add(btnRefresh, 0, 0);
        add(btnRemove, 1, 0);
        // Each time the panel is shown, focus moves to the refresh button.
        this.addComponentListener(new ComponentAdapter()
        {
            public void componentShown(ComponentEvent e)
            {
                super.componentShown(e);
                btnRefresh.requestFocus();
            }            
        });
    }

    private List<String> getSelectedModels()
    {
        // With single selection, min and max are equal; with nothing selected both are -1, and the
        // 0 <= i test then yields an empty list.
        int min = metadataTable.getSelectionModel().getMinSelectionIndex();
        int max = metadataTable.getSelectionModel().getMaxSelectionIndex();
        ArrayList<String> selected = new ArrayList<String>();
        for (int i = min;
                 0 <= i && i <= max;
             i ++)
        {
            // Column 0 holds the model name, following the order of MetadataTableModel.columns.
            selected.add(String.valueOf(metadataModel.getValueAt(i, 0))); //$NON-NLS-1$
        }
        return selected;
    }

    private String buildDropListString(List<String> selectedModels)
    {
        StringBuilder builder = new StringBuilder();
        // The loop copies at most the first three names, quoted and comma-separated; an empty list
        // gives an empty string.
        int max_display_count_minus_1 = 3;
        int index = 0;
        for (index = 0; index < max_display_count_minus_1 && index < selectedModels.size(); index ++)
        {
            if (index > 0)
            {
                builder.append(", ");
            }
            builder.append('"').append(selectedModels.get(index)).append('"');
        }
        // Reached only when there are more than three names. Four names m1..m4 give "m1", "m2",
        // "m3", "m4", while five give "m1", "m2", "m3"…"m5", with the ellipsis standing for the
        // skipped middle names.
        if (index == max_display_count_minus_1 && (1 + max_display_count_minus_1) <= selectedModels.size())
        {
            if ((1 + max_display_count_minus_1) < selectedModels.size())
            {
                builder.append("\u2026"); //append "..."
            }
            else
            {
                builder.append(", ");
            }
            builder.append('"')
                    .append(selectedModels.get(selectedModels.size() - 1))
                    .append('"');
        }
        return builder.toString();
    }
    
    private void logMessageLine(String message)
    {
        messagesTextArea.append(message);
        // The platform line separator ends each message, so every message sits on its own line in
        // the text area.
        messagesTextArea.append(System.getProperty("line.separator"));
    }
    
    /**
     * Helper method that adds a component to grid with default padding and weight values.
     */
    private void add(Component comp, int row, int col)
    {
        add(comp, row, col, 1, 1, 0.0, 0.0, GridBagConstraints.NONE);
    }

    /**
     * Helper method that adds a component to grid with default padding values.
     */
    private void add(Component comp, int row, int col, int gridWidth, int gridHeight,
            double weightX, double weightY, int fill)
    {
        // row goes to gridy and col to gridx, so callers pass the row before the column, the
        // reverse of GridBagConstraints' own gridx, gridy order.
        add(comp);
        constraints.insets = DEFAULT_INSETS;
        constraints.anchor = GridBagConstraints.LINE_START;
        constraints.gridy = row;
        constraints.gridx = col;
        constraints.gridwidth = gridWidth;
        constraints.gridheight = gridHeight;
        constraints.weightx = weightX;
        constraints.weighty = weightY;
        constraints.fill = fill;
        layout.setConstraints(comp, constraints);
    }

    private static class ModelMetadata
    {
        static final String MODEL_NAME = "model_attribute_name"; //$NON-NLS-1$
        static final String MODEL_OWNER = "model_attribute_owner"; //$NON-NLS-1$
        static final String MODEL_ALGORITHM = "model_attribute_algorithm"; //$NON-NLS-1$
        static final String MODEL_STATE = "model_attribute_state"; //$NON-NLS-1$
        static final String MODEL_CREATED_ON = "model_attribute_created_on"; //$NON-NLS-1$

        private HashMap<String, Object> attributes = new HashMap<String, Object>();

        public Object getAttribute(String key)
        {
            return attributes.get(key);
        }

        private ModelMetadata(String modelName, String owner, String alg, String state, String date)
        {
            attributes.put(MODEL_NAME,       modelName);
            attributes.put(MODEL_OWNER,      owner);
            attributes.put(MODEL_ALGORITHM,  alg);
            attributes.put(MODEL_STATE,      state);
            attributes.put(MODEL_CREATED_ON, date);
        }
        
        /**
         * Any exception is swallowed: a parse failure returns null, and a failure inside the loop
         * returns the records built up to that point.
         */
        public static List<ModelMetadata> buildRecordsFrom(String recordXml)
        {
            List<ModelMetadata> list = null;
            try
            {
                Document doc = string2Dom(recordXml);
                NodeList records = doc.getElementsByTagName("Metadata"); //$NON-NLS-1$
                list = new ArrayList<ModelMetadata>();
                for (int i = 0, n = records.getLength(); i < n; i++)
                {
                    final Node node = records.item(i);
                    NamedNodeMap attrs = node.getAttributes();
                    // The element text becomes the model name; the other fields are taken by
                    // position in the attribute map, with item 3 as owner, item 0 as algorithm,
                    // item 4 as state and item 1 as creation date.
                    list.add
                        (new ModelMetadata(
                                node.getTextContent(),
                                attrs.item(3).getTextContent(),
                                attrs.item(0).getTextContent(),
                                attrs.item(4).getTextContent(),
                                attrs.item(1).getTextContent()));
                }
            }
            catch (Exception e)
            {
            }
            return list;
        }

        private static Document string2Dom(String xmlString)
                throws ParserConfigurationException, SAXException, IOException
        {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            // With this feature the parser rejects any document that contains a DOCTYPE
            // declaration, so such a reply goes through the exception path of buildRecordsFrom and
            // yields null.
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
            f.setNamespaceAware(true);
            f.setIgnoringElementContentWhitespace(true);
            f.setIgnoringComments(true);
            DocumentBuilder bld = f.newDocumentBuilder();
            InputSource source = new InputSource(new StringReader(xmlString));
            return bld.parse(source);
        }
    }
    
    /**
     * Table model holding the model metadata records
     */
    private class MetadataTableModel extends AbstractTableModel
    {
        /**
         * Each key serves both as the attribute key into ModelMetadata and as the resource key for
         * the column header.
         */
        private final String[] columns = 
        {
                ModelMetadata.MODEL_NAME,
                ModelMetadata.MODEL_OWNER,
                ModelMetadata.MODEL_ALGORITHM,
                ModelMetadata.MODEL_STATE,
                ModelMetadata.MODEL_CREATED_ON
        };

        private ArrayList<ModelMetadata> recordSet = new ArrayList<ModelMetadata>();

        public void setRecords(List<ModelMetadata> records)
        {
            // The list replaces the rows; an empty list or null clears them.
            recordSet.clear();
            if (null != records)
            {
                recordSet.addAll(records);
            }
            fireTableDataChanged();
        }

        /**
         * Fires no table event, so the caller must call fireTableDataChanged afterwards, as
         * RemoveAction does.
         */
        public void remove(int selectionIndex)
        {
            recordSet.remove(selectionIndex);
        }

        public int getRowCount()
        {
            return recordSet.size();
        }

        public int getColumnCount()
        {
            return columns.length;
        }

        public Object getValueAt(int rowIndex, int columnIndex)
        {
            return recordSet.get(rowIndex).getAttribute(columns[columnIndex]);
        }
        
        public String getColumnName(int columnIndex)
        {
           return resourceProvider.getLabel(columns[columnIndex]);
        }

        public Class<?> getColumnClass(int columnIndex)
        {
            return String.class;
        }
    }

    private abstract class AbstractUIAction extends NetezzaInteractionRequest
    {
        public AbstractUIAction(DBDescriptor dbDesc)
        {
            super(dbDesc);
        }

        public void run()
        {
            try
            {
                // Checked before the server is contacted; RemoveAction uses it to show its
                // confirmation, and any answer but yes skips the request entirely.
                if (!isUserCancelled())
                {
                    // The interactor returns the reply text for this request, and the subclass
                    // interprets it.
                    onDataReceived(
                            HelpAppProviderUI.getBackgroundInteractor()
                                .request(this));
                }
            }
            catch (InteractionException e)
            {
                // Each message the request reports goes on its own log line, before any
                // connection-lost note.
                for (String msg : getErrorMessages())
                {
                    logMessageLine(msg);
                }
                
                if (e.IsServerConnectionLost())
                {
                    onConnectionError();
                }
                
                metadataModel.setRecords(null); // invalidate last result
            }
            catch (NullPointerException npe)
            {
                // reported the same way as a lost server connection
                onConnectionError();
                metadataModel.setRecords(null); // invalidate last result
            }
        }

        private void onConnectionError()
        {
            logMessageLine(resourceProvider.getString(MODEL_PANE_NO_SERVER));
        }

        /**
         * Interrupts the action when overridden.
         */
        protected boolean isUserCancelled()
        {
            return false;
        }

        protected abstract void onDataReceived(String reply);
    }

    /**
     * Refresh the list of models currently available in hosting database
     */
    private class RefreshAction extends AbstractUIAction
    {        
        public RefreshAction(DBDescriptor dbDesc)
        {
            super(dbDesc);            
        }

        @Override
        public String getRequestName()
        {
            // Request name sent to the server; onDataReceived parses the reply as XML with
            // Metadata elements.
            return "query"; //$NON-NLS-1$
        }
                
        @Override
        protected void onDataReceived(String reply) {
            // A null parse result clears the table, but the listed message is still logged.
            metadataModel.setRecords(ModelMetadata.buildRecordsFrom(reply));
            logMessageLine(resourceProvider.getString(MODEL_PANE_MODEL_LISTED));
        }
    }
    
    /**
     * Removes model from hosting database
     */
    private class RemoveAction extends AbstractUIAction
    {
        /**
         * Set in isUserCancelled, so the success message names the same models the confirmation
         * showed.
         */
        private String droppingNames;

        public RemoveAction(DBDescriptor dbDesc)
        {
            super(dbDesc);
        }

        @Override
        public String getRequestName()
        {
            return "drop"; //$NON-NLS-1$
        }
                
        @Override
        public DefaultProperties getProperties()
        {
            DefaultProperties properties = super.getProperties();

            // The names are read from the current selection when the properties are built, after
            // the user has confirmed.
            properties.addProperty("modelsToDelete", getSelectedModels()); //$NON-NLS-1$
            
            return properties;
        }

        @Override
        protected boolean isUserCancelled()
        {
            List<String> selectedModels = getSelectedModels();
            this.droppingNames = buildDropListString(selectedModels);
            String warning = MessageFormat.format(
                    resourceProvider.getString(MODEL_PANE_CONFIRM_DROP), this.droppingNames);
            String title = resourceProvider.getString(MODEL_PANE_CONFIRM_TITLE);
            // Any answer other than Yes, including closing the dialog, counts as cancelled.
            return JOptionPane.showConfirmDialog(null, warning, title
                    , JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION;
        }

        @Override
        protected void onDataReceived(String reply)
        {
            // Only an exact ok reply changes the table; any other reply leaves the rows and the
            // log untouched.
            if ("ok".equals(reply))
            {
                // Under single selection the minimum index is the selected row; remove sends no
                // table event, hence the explicit call that follows.
                metadataModel.remove(metadataTable.getSelectionModel().getMinSelectionIndex());
                metadataModel.fireTableDataChanged();

                String message = MessageFormat.format(
                        resourceProvider.getString(MODEL_PANE_DROPPED_MSG),
                        this.droppingNames);
                logMessageLine(message);
            }
        }
    }
}
