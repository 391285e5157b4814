/*
 * Routes menu and toolbar action names to handlers that forward a UICallbackRequest to the
 * application, open a modal sub-dialog, or write exported text to a file the user picks. The
 * filter and print dialogs store their choices in instance fields. The radio-button and focus
 * listeners update those fields while the dialog is open, and the handler reads them after OK;
 * printScope keeps its value between print actions. The save path comes from an application
 * file-system chooser callback or from a plain JFileChooser, depending on an application property.
 * onSwingUIEvent forwards apply events to display panels and sets menu item state from the first
 * ModelViewerPanel found.
 */
package com.obvezo.netezza.indb.ui.peer;

import com.obvezo.core.FrameworkApplicationSupportImpl;
import com.obvezo.core.application.callback.FileSystemChooserRequest;
import com.obvezo.core.application.callback.FileSystemChooserResponse;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.ui.common.SystemPanelType;
import com.obvezo.framework.ui.common.UICallbackRequest;
import com.obvezo.framework.ui.common.UIElement;
import com.obvezo.framework.ui.common.UISession;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.FrameworkSwingSupport;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.framework.ui.swing.SwingUIEvent;
import com.obvezo.framework.ui.swing.component.DisplayPanel;
import com.obvezo.netezza.indb.Copyright;
import com.obvezo.ui.swing.common.AlertOptionPane;
import com.obvezo.ui.swing.common.AlertOptionType;
import com.obvezo.ui.swing.common.DialogButtonGroup;
import com.obvezo.ui.swing.common.DialogUtil;
import com.obvezo.ui.swing.common.DoubleSpinner;
import com.obvezo.ui.swing.common.IntegerSpinner;
import com.obvezo.ui.swing.common.SwingFeatureUI;
import com.obvezo.ui.swing.common.ToolMenu;
import com.obvezo.ui.swing.common.actions.ExtensionAction;
import com.obvezo.ui.swing.control.CFAnnotationsPanel;
import com.obvezo.ui.swing.control.ModelViewerPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.MenuEvent;

/**
 * Event handler for menu and toolbar actions.
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Modeler Common\r\n\r\n\u00a9 Copyright Example Corp. 1994, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class ActionHandler {

	/**
	 * Supplies display panels, resources, callback requests and the UI session. Every handler
	 * dereferences it without a check, so it must be non-null.
	 */
	private ExtensionObjectSwingUI extensionObjectSwingUI;

	/**
	 * Reset with the mode radio buttons when the dialog is built, changed by their listeners, and
	 * sent as "default_include" by handleGenerateFilter.
	 */
	private boolean include = true;
	/**
	 * True when the filter picks the top N variables and false when it picks by importance
	 * threshold. It is set when the filter dialog is built and by its radio buttons, and read by
	 * handleGenerateFilter.
	 */
	private boolean topNoOfVariables = true;
	/**
	 * Replaced each time the filter dialog is built, so handleGenerateFilter can read it only
	 * after createGenerateFilterPanel has run. Its value is read after the dialog closes.
	 */
	private IntegerSpinner numberOfVariablesField;
	/**
	 * Replaced with each filter dialog like numberOfVariablesField. Its Double value is sent as
	 * the threshold whatever the mode.
	 */
	private DoubleSpinner importanceField;
	/**
	 * Working copy of the print-all choice while the print view dialog is open. It is copied into
	 * printScope only on OK, so Cancel leaves the scope unchanged.
	 */
	private boolean bPrintAll;
	// 3 = print visible part, 1 = print all
	private int printScope = 3;

	/**
	 * Creates the handler.
	 * 
	 * @param extensionObjectSwingUI
	 */
	public ActionHandler( ExtensionObjectSwingUI extensionObjectSwingUI ) {
		this.extensionObjectSwingUI = extensionObjectSwingUI;
	}

	/**
	 * Handle the menu or toolbar action
	 * 
	 * @param actionName the name of the action
	 * @param parameter sometimes used to define the panel  
	 */
	public void handleAction( String actionName, String parameter ) {

		// Checked in its own if, ahead of the else-if chain. saveNode and storeNode match none of
		// the chain's names, so each reaches handleSaveNode once, with its own name as the
		// callback action.
		if ( actionName.equals( "saveNode" ) || actionName.equals( "storeNode" )) {
			handleSaveNode( actionName );
		}

		// From here at most one branch runs. An unknown action name matches none and is ignored
		// without any message.
		if ( actionName.equals( "save" ) || actionName.equals( "store" ) 
					|| actionName.equals( "saveAs" )) {
			handleSaveNode( actionName );

		} else if ( actionName.equals( "headerAndFooter" ) 
						|| actionName.equals( "pageSetup" )) {
			handlePageSetup( actionName );	

		} else if ( actionName.equals( "printView" )) {
			handlePrintView();

		} else if ( actionName.equals( "printPreview" ) 
						|| actionName.equals( "print" )) {
			// The parameter names the display panel to print; handlePrint may use the annotations
			// panel instead.
			handlePrint( actionName, parameter );

		} else if ( actionName.equals( "exportText" )) {
			// The export, select and generate-filter actions use parameter as the ID of a display
			// panel. The other actions pass their name on as the callback name.
			handleExportText( parameter );

		} else if ( actionName.equals( "exportHTML" )) {
			handleExportHTML( parameter );

		} else if ( actionName.equals( "exportPMML" )) {
			handleExportPMML( parameter );

		} else if ( actionName.equals( "exportSQL" )) {
			handleExportSQL( actionName );

		} else if ( actionName.equals( "generateModelingNode" ) 
						|| actionName.equals( "generateModelToPalette" )) {
			handleGenerateModel( actionName );

		} else if ( actionName.equals( "generateFilterInputsNotUsed" )) {
			handleGenerateFilterInputsNotUsed( parameter );

		} else if ( actionName.equals( "generateFilter" )) {
			handleGenerateFilter( parameter );

		} else if ( actionName.equals( "selectNode" )) {
			handleSelectNode( actionName, parameter );

		} else if ( actionName.equals( "previewTable" )) {
			handlePreviewTable( actionName );

		} else if ( actionName.equals( "saveToProject" )) {
			handleSaveToProject( actionName );

		} else if ( actionName.equals( "helpButton" )) {
			handleHelpButton();
		}
	}

	/**
	 * Sends the found expression as a callback named after the action, with type 1 or 2 telling
	 * which lookup succeeded. If neither type yields an expression, a warning with the no-records
	 * message is shown instead. A panel that is missing or not a ModelViewerPanel makes the whole
	 * method do nothing.
	 */
	private void handleSelectNode( String actionName, String parameter ) {
		DisplayPanel panel = extensionObjectSwingUI.getDisplayPanel( parameter );
		if (( panel != null ) && ( panel instanceof ModelViewerPanel )) {
			ModelViewerPanel modelViewerPanel = ( ModelViewerPanel )panel;

			// try expression type 1 first, then fall back to type 2
			int type = 1;
			String expression = modelViewerPanel.getExpression( type );
			if ( expression == null ) {
				type = 2;
				expression = modelViewerPanel.getExpression( type );
			}

			if ( expression != null ) {
				UICallbackRequest request = 
						extensionObjectSwingUI.newUICallbackRequest( actionName, null );
				request.setProperty( "type", type );
				request.setProperty( "expression", expression );

				Object response = extensionObjectSwingUI.invokeUICallback( request );
				// A null response means no application handler took the request. It is only logged
				// to standard error, and every callback in this class uses the same check.
				if ( response == null ) {
					System.err.println( "Action " + request.getActionName()
							+ " not handled by the Application" );
				}
			} else {
				AlertOptionPane.showWarningMessageDialog( 
						extensionObjectSwingUI.getRootComponent(), 
						extensionObjectSwingUI.getSwingResourceProvider()
								.getString( "no_records_selected.message" ),
						getUISession().getApplication().getApplicationBranding()
								.getApplicationName() );
			}
		}
	}

	/**
	 * Shows the generate-filter dialog and, on OK, sends a newFilter callback built from the
	 * dialog choices. The panel is always built with hasMarkedVariables false, so top N is
	 * preselected and the importance spinner starts disabled. Example: the user keeps Include and
	 * sets the count to 5. The request then carries default_include true and the panel's
	 * importance selection for top 5.
	 */
	private void handleGenerateFilter( String parameter ) {
		DisplayPanel panel = extensionObjectSwingUI.getDisplayPanel( parameter );
		if (( panel != null ) && ( panel instanceof ModelViewerPanel )) {
			ModelViewerPanel modelViewerPanel = ( ModelViewerPanel )panel;

			String messageTitle = extensionObjectSwingUI.getSwingResourceProvider()
					.getLabel( "GenerateFilterDialog" );

			// Filled by createGenerateFilterPanel with the two button groups and both spinners,
			// then handed to showSubDialog.
			List<Object> focusableComponents = new ArrayList<Object>();
			int value = AlertOptionPane.showSubDialog( 
					extensionObjectSwingUI.getRootComponent(), 
					createGenerateFilterPanel( false, focusableComponents ),
					messageTitle, 
					AlertOptionType.OK_CANCEL_OPTION,
					extensionObjectSwingUI.getSwingResourceProvider(), 
					null, null, null, 
					"[nativeHelp]generate_filter",
					extensionObjectSwingUI.getExtensionObject().getExtensionID(),
					focusableComponents );

			// 0 = OK pressed
			if ( value == 0 ) {

				// Sends newFilter rather than the action name, so this request and the one from
				// generateFilterInputsNotUsed have the same name.
				UICallbackRequest request = 
						extensionObjectSwingUI.newUICallbackRequest( "newFilter", null );

				request.setProperty( "default_include", include );

				// Both spinner values are passed whatever the mode, and topNoOfVariables tells the
				// panel which one applies. The casts rely on the spinners holding Integer and
				// Double values.
				HashMap<String, Boolean> includeMap = modelViewerPanel.getImportanceSelection( 
						topNoOfVariables,
						(( Integer )numberOfVariablesField.getValue()).intValue(), 
						(( Double )importanceField.getValue()).doubleValue());
				request.setProperty( "include", includeMap );

				Object response = extensionObjectSwingUI.invokeUICallback( request );
				if ( response == null ) {
					System.err.println( "Action " + request.getActionName()
							+ " not handled by the Application" );
				}
			}
		}
	}

	/**
	 * Sends newFilter with default_include false and the panel's inputs-not-used selection,
	 * without showing any dialog.
	 */
	private void handleGenerateFilterInputsNotUsed( String parameter) {
		DisplayPanel panel = extensionObjectSwingUI.getDisplayPanel( parameter );
		if (( panel != null ) && ( panel instanceof ModelViewerPanel )) {
			ModelViewerPanel modelViewerPanel = ( ModelViewerPanel )panel;

			UICallbackRequest request = 
					extensionObjectSwingUI.newUICallbackRequest( "newFilter", null );

			request.setProperty( "default_include", false );
			HashMap<String, Boolean> includeMap = modelViewerPanel.getInputsNotUsedSelection( true );
			request.setProperty( "include", includeMap );

			Object response = extensionObjectSwingUI.invokeUICallback( request );
			if ( response == null ) {
				System.err.println( "Action " + request.getActionName()
						+ " not handled by the Application" );
			}
		}
	}

	/**
	 * Forwards the action name as a callback with no extra properties. handleExportSQL,
	 * handlePageSetup, handlePreviewTable and handleSaveToProject work the same way.
	 */
	private void handleGenerateModel( String actionName ) {
		UICallbackRequest request = extensionObjectSwingUI.newUICallbackRequest( actionName, null );
		Object response = extensionObjectSwingUI.invokeUICallback( request );
		if ( response == null ) {
			System.err.println( "Action " + request.getActionName()
					+ " not handled by the Application" );
		}			
	}

	private void handleExportSQL( String actionName ) {		
		UICallbackRequest request = extensionObjectSwingUI.newUICallbackRequest( actionName, null );
		Object response = extensionObjectSwingUI.invokeUICallback( request );
		if ( response == null ) {
			System.err.println( "Action " + request.getActionName()
					+ " not handled by the Application" );
		}			
	}

	/**
	 * The HTML and text exports skip null or empty text. Here only null text is rejected, so an
	 * empty PMML string still opens the chooser. The null case is logged, not shown to the user.
	 */
	private void handleExportPMML( String parameter ) {
		DisplayPanel panel = extensionObjectSwingUI.getDisplayPanel( parameter );
		if (( panel != null ) && ( panel instanceof ModelViewerPanel )) {
			ModelViewerPanel modelViewerPanel = ( ModelViewerPanel )panel;

			// allow the user to save the pmml model 
			// if the pmml model has been exported to string
			String text = modelViewerPanel.getExportPMML();
			if ( text != null ) {
				// Returns null when the user cancels, and saveTextFile then writes nothing.
				String fileSpec = launchSaveFileChooser( 
						extensionObjectSwingUI.getSwingResourceProvider()
								.getLabel( "SaveFileDialogPMMLDescription" ), 
						new String[] 
								{extensionObjectSwingUI.getSwingResourceProvider()
										.getLabel( "SaveFileDialogPMMLSuffix" )});
				saveTextFile( text, fileSpec );
			} else {
				System.err.println( "No PMML found to export" );
			}
		}
	}

	private void handleExportHTML( String parameter ) {
		DisplayPanel panel = extensionObjectSwingUI.getDisplayPanel( parameter );
		if (( panel != null ) && ( panel instanceof ModelViewerPanel )) {
			ModelViewerPanel modelViewerPanel = ( ModelViewerPanel )panel;

			String text = modelViewerPanel.getExportHTML();
			// Null or empty HTML skips the chooser entirely, with no message.
			if (( text != null ) && ( text.length() > 0 ))
			{
				String fileSpec = launchSaveFileChooser( 
						extensionObjectSwingUI.getSwingResourceProvider()
								.getLabel( "SaveFileDialogHTMLDescription" ), 
						new String[] 
								{extensionObjectSwingUI.getSwingResourceProvider()
										.getLabel( "SaveFileDialogHTMLSuffix" )} );
				saveTextFile( text, fileSpec );
			}
		}
	}

	private void handleExportText( String parameter ) {
		DisplayPanel panel = extensionObjectSwingUI.getDisplayPanel( parameter );
		if (( panel != null ) && ( panel instanceof ModelViewerPanel )) {
			ModelViewerPanel modelViewerPanel = ( ModelViewerPanel )panel;

			String text = modelViewerPanel.getExportText();
			if (( text != null ) && ( text.length() > 0 )) {
				String fileSpec = launchSaveFileChooser( 
						extensionObjectSwingUI.getSwingResourceProvider()
								.getLabel( "SaveFileDialogTextDescription" ), 
						new String[] 
								{extensionObjectSwingUI.getSwingResourceProvider()
										.getLabel( "SaveFileDialogTextSuffix" )} );
				saveTextFile( text, fileSpec );
			}
		}
	}

	/**
	 * Chooses the printable panel. The annotations panel wins when it is a CFAnnotationsPanel that
	 * is showing; otherwise the panel named by parameter is used if it is a ModelViewerPanel. If
	 * neither fits, printableProvider is sent as null.
	 */
	private void handlePrint( String actionName, String parameter ) {
		DisplayPanel modelViewerPanel = extensionObjectSwingUI.getDisplayPanel( parameter );
		DisplayPanel annotationsPanel = extensionObjectSwingUI
				.getSystemDisplayPanel( SystemPanelType.annotation );

		DisplayPanel panel = null;
		if (( annotationsPanel != null ) 
				&& ( annotationsPanel instanceof CFAnnotationsPanel ) 
				&& ( ( CFAnnotationsPanel )annotationsPanel ).isShowing()) {
			panel = annotationsPanel;
		} else if (( modelViewerPanel != null ) 
				&& ( modelViewerPanel instanceof ModelViewerPanel )) {
			panel = modelViewerPanel;
		}

		UICallbackRequest request = extensionObjectSwingUI.newUICallbackRequest( actionName, null );
		// printScope is 3 unless the print view dialog last closed with OK and Print all chosen,
		// in which case it is 1.
		request.setProperty( "scope", printScope );
		request.setProperty( "printableProvider", panel );

		Object response = extensionObjectSwingUI.invokeUICallback( request );
		if ( response == null ) {
			System.err.println( "Action " + request.getActionName()
					+ " not handled by the Application" );
		}			
	}

	/**
	 * Seeds bPrintAll from the current scope so the dialog opens with the last confirmed choice
	 * selected. The radio listeners then update bPrintAll while the dialog is open.
	 */
	private void handlePrintView() {
		bPrintAll = ( printScope == 1 );
		String messageTitle = extensionObjectSwingUI.getSwingResourceProvider()
				.getLabel( "PrintViewDialog" );

		List<Object> focusableComponents = new ArrayList<Object>();
		int value = AlertOptionPane.showSubDialog( 
				extensionObjectSwingUI.getRootComponent(), 
				createPrintViewPanel( focusableComponents ),
				messageTitle, 
				AlertOptionType.OK_CANCEL_OPTION,
				extensionObjectSwingUI.getSwingResourceProvider(), 
				null, null, null, 
				"[nativeHelp]print_view",
				extensionObjectSwingUI.getExtensionObject().getExtensionID(),
				focusableComponents );

		// 0 = OK pressed
		if ( value == 0 ) {
			// Example: with printScope 3, the user selects Print all and presses OK, so bPrintAll
			// is true and printScope becomes 1. Pressing Cancel would leave it at 3.
			printScope = bPrintAll
					? 1 : 3;
		}
	}

	private void handlePageSetup( String actionName ) {
		UICallbackRequest request = extensionObjectSwingUI.newUICallbackRequest( actionName, null );
		Object response = extensionObjectSwingUI.invokeUICallback( request );
		if ( response == null ) {
			System.err.println( "Action " + request.getActionName()
					+ " not handled by the Application" );
		}
	}

	/**
	 * Suggests a file name from the annotation label control. Example: a label of Churn gives
	 * Churn.nod, while a null or empty label sends an empty default_name.
	 */
	private void handleSaveNode( String actionName ) {
		UICallbackRequest request = extensionObjectSwingUI.newUICallbackRequest( actionName, null );
		// provide default node filename
		String default_name = "";
		String name = ( String )extensionObjectSwingUI.getControlValue( "pasw.annotation_label" );
		if (( name != null ) && ( name.length() > 0 )) {
			default_name = name + ".nod";
		}
		request.setProperty( "default_name", default_name );

		Object response = extensionObjectSwingUI.invokeUICallback( request );
		if ( response == null ) {
			System.err.println( "Action " + request.getActionName()
					+ " not handled by the Application" );
		}
	}

	private void handlePreviewTable( String actionName ) 	{
		UICallbackRequest request = extensionObjectSwingUI.newUICallbackRequest( actionName, null );
		Object response = extensionObjectSwingUI.invokeUICallback( request );
		if ( response == null ) {
			System.err.println( "Action " + request.getActionName()
					+ " not handled by the Application" );
		}			
	}

	private void handleSaveToProject( String actionName ) 	{
		UICallbackRequest request = extensionObjectSwingUI.newUICallbackRequest( actionName, null );
		Object response = extensionObjectSwingUI.invokeUICallback( request );
		if ( response == null ) {
			System.err.println( "Action " + request.getActionName()
					+ " not handled by the Application" );
		}			
	}

	/**
	 * Casts the session's UI support to FrameworkSwingSupport and asks it to show help for this
	 * extension UI.
	 */
	private void handleHelpButton() {
		FrameworkSwingSupport swingSupport = 
				( FrameworkSwingSupport )getUISession().getFrameworkUISupport();
		swingSupport.helpRequested( extensionObjectSwingUI );
	}

	// save the text to the file given by fileSpec
	private void saveTextFile( String text, String fileSpec ) {

		// A null fileSpec means no file was chosen, so nothing is written. An IOException closes the
		// file and is shown to the user in a warning.
		if (( fileSpec != null ) && ( text != null )) {
			try ( FileOutputStream fileOutputStream = new FileOutputStream( fileSpec )) {
				// Convert string to a UTF-8 byte array.
				StringBuffer buffer = new StringBuffer( text );
				// getBytes with a charset name declares UnsupportedEncodingException, a subclass
				// of IOException, so the catch below also covers it.
				byte[] bytes = buffer.toString().getBytes( "UTF-8" );
				fileOutputStream.write( bytes );

			} catch ( IOException ioe ) {
				// The stack trace goes to standard error and the message to a warning dialog
				// titled with the application name.
				ioe.printStackTrace();
				AlertOptionPane.showWarningMessageDialog( 
						extensionObjectSwingUI.getRootComponent(), ioe.getMessage(),
						getUISession().getApplication().getApplicationBranding()
								.getApplicationName() );
			}
		}
	}

	/**
	 * Builds two radio buttons in one group, stacked in column 0, and preselects the one matching
	 * bPrintAll. Each label key must also have an access key in resources, because the returned
	 * Integer is unboxed directly.
	 */
	private JPanel createPrintViewPanel( List<Object> focusableComponents ) {
		SwingResourceProvider resources = extensionObjectSwingUI.getSwingResourceProvider();
		JPanel panel = new JPanel( new GridBagLayout(), true );
		int row = 0;
		DialogButtonGroup scopeGroup = new DialogButtonGroup();

		JRadioButton printVisibleButton = new JRadioButton( 
				resources.getLabel( "PrintViewDialog.visible" ));
		Integer mnemonic = resources.getAccessKey( "PrintViewDialog.visible" );
		printVisibleButton.setMnemonic( mnemonic.intValue() );

		JRadioButton printAllButton = new JRadioButton( 
				resources.getLabel( "PrintViewDialog.all" ));
		mnemonic = resources.getAccessKey( "PrintViewDialog.all" );
		printAllButton.setMnemonic( mnemonic.intValue() );

		scopeGroup.add( printVisibleButton );
		scopeGroup.add( printAllButton );

		printVisibleButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				if ((( JRadioButton )e.getSource()).isSelected()) {
					bPrintAll = false;
				}
			}
		});

		printAllButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				if ((( JRadioButton )e.getSource()).isSelected()) {
					bPrintAll = true;
				}
			}
		});

		if ( bPrintAll ) {
			printAllButton.setSelected( true );
		} else {
			// default to visible button
			printVisibleButton.setSelected( true );
		}

		// constraints for the radio buttons
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.NONE;

		Insets insets = new Insets( 0, 0, 0, 0 );

		// The button group is added to the focusable list, not each button.
		focusableComponents.add( scopeGroup );

		// row++ puts Print visible in row 0 and Print all in row 1.
		DialogUtil.addUsingGBL( panel, printVisibleButton, gbc, 0, row++, 1, 1,
				GridBagConstraints.WEST, insets );
		DialogUtil.addUsingGBL( panel, printAllButton, gbc, 0, row, 1, 1,
				GridBagConstraints.WEST, insets );

		return panel;
	}

	/**
	 * Builds a three-row grid: the mode label and Include/Exclude in row 0, then the top-N and
	 * importance rows with their spinners in column 3. It resets include to true and creates both
	 * spinner fields anew, so values from an earlier dialog do not carry over.
	 */
	private JPanel createGenerateFilterPanel( boolean hasMarkedVariables, 
			List<Object> focusableComponents ) {

		SwingResourceProvider resources = extensionObjectSwingUI.getSwingResourceProvider();
		JPanel panel = new JPanel( new GridBagLayout(), true );
		int row = 0;
		JLabel modeLabel = new JLabel( resources.getLabel( "GenerateFilterDialog.mode" ));
		DialogButtonGroup modeGroup = new DialogButtonGroup();

		JRadioButton includeRadioButton = new JRadioButton( 
				resources.getLabel( "GenerateFilterDialog.include" ));
		Integer mnemonic = resources.getAccessKey( "GenerateFilterDialog.include" );
		includeRadioButton.setMnemonic( mnemonic.intValue() );

		JRadioButton excludeRadioButton = new JRadioButton( 
				resources.getLabel( "GenerateFilterDialog.exclude" ));
		mnemonic = resources.getAccessKey( "GenerateFilterDialog.exclude" );
		excludeRadioButton.setMnemonic( mnemonic.intValue() );

		modeGroup.add( includeRadioButton );
		modeGroup.add( excludeRadioButton );

		includeRadioButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				if ((( JRadioButton )e.getSource()).isSelected()) {
					include = true;
				}
			}
		});

		excludeRadioButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				if ((( JRadioButton )e.getSource()).isSelected()) {
					include = false;
				}
			}
		});

		// default to include radio button
		includeRadioButton.setSelected( true );
		// Set directly because setSelected does not fire ActionListeners, which run only when the
		// button is clicked.
		include = true;

		// layout constraints shared by all rows
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.NONE;

		Insets insets = new Insets( 0, 0, 0, 0 );

		focusableComponents.add( modeGroup );
		
		DialogUtil.addUsingGBL( panel, modeLabel, gbc, 0, row, 1, 1,
				GridBagConstraints.WEST, insets );
		DialogUtil.addUsingGBL( panel, includeRadioButton, gbc, 1, row, 1, 1,
				GridBagConstraints.WEST, insets );
		DialogUtil.addUsingGBL( panel, excludeRadioButton, gbc, 2, row++, 1, 1,
				GridBagConstraints.WEST, insets );

		// choose fields either by top count or by importance threshold
		DialogButtonGroup fieldsGroup = new DialogButtonGroup();

		JRadioButton topNoOfVariablesRadioButton = new JRadioButton( 
				resources.getLabel( "GenerateFilterDialog.topNumberOfVariables" ));
		mnemonic = resources.getAccessKey(
				"GenerateFilterDialog.topNumberOfVariables" );
		topNoOfVariablesRadioButton.setMnemonic( mnemonic.intValue() );

		JRadioButton importanceRadioButton = new JRadioButton( 
				resources.getLabel( "GenerateFilterDialog.importanceGreaterThan" ));
		mnemonic = resources.getAccessKey(
				"GenerateFilterDialog.importanceGreaterThan" );
		importanceRadioButton.setMnemonic( mnemonic.intValue() );

		fieldsGroup.add( topNoOfVariablesRadioButton );
		fieldsGroup.add( importanceRadioButton );

		// The radio listeners below read both spinner fields only when clicked. By then
		// importanceField, created further down, also exists.
		numberOfVariablesField = new IntegerSpinner( 10, 1, Integer.MAX_VALUE, 1 );
		numberOfVariablesField.addFocusListener( new FocusAdapter() {
			@Override
			public void focusLost( FocusEvent ev ) {
				int value = (( Integer )numberOfVariablesField.getValue()).intValue();
				// Values below 1 are reset to 10, and focus is sent back to the spinner.
				if ( value < 1 ) {
					numberOfVariablesField.setValue( Integer.valueOf( 10 ));
					numberOfVariablesField.requestFocus();
				}
			}
		});

		// Switching modes toggles which spinner is enabled, so only the value that applies can be
		// edited.
		topNoOfVariablesRadioButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				if ((( JRadioButton )e.getSource()).isSelected()) {
					topNoOfVariables = true;
					numberOfVariablesField.setEnabled( true );
					importanceField.setEnabled( false );
				}
			}
		});

		importanceField = new DoubleSpinner( 0.5, 0.0, 1.0, 0.05, 6, 3 );
		importanceField.addFocusListener( new FocusAdapter() {
			@Override
			public void focusLost( FocusEvent ev ) {
				double value = (( Double )importanceField.getValue()).doubleValue();
				// Only values in the range above 0 up to 1 are kept. Example: 0.0 or 1.2 is reset
				// to 0.5, and focus returns to the spinner.
				if ( value <= 0 || value > 1.0 ) {
					importanceField.setValue( Double.valueOf( 0.5 ));
					importanceField.requestFocus();
				}
			}
		});

		importanceRadioButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				if ((( JRadioButton )e.getSource()).isSelected()) {
					topNoOfVariables = false;
					importanceField.setEnabled( true );
					numberOfVariablesField.setEnabled( false );
				}    			
			}
		});

		// select appropriate field according to marked variables
		if ( hasMarkedVariables ) {
			// In this branch no button in fieldsGroup is selected, and once the line after the
			// branch runs, both spinners are disabled until the user picks a mode.
			// handleGenerateFilter always passes false, so it takes the else branch.
			topNoOfVariables = false;
			numberOfVariablesField.setEnabled( false );
		} else {
			topNoOfVariablesRadioButton.setSelected( true );
			topNoOfVariables = true;
		}
		// The importance spinner starts disabled in both branches.
		importanceField.setEnabled( false );

		// The add order sets the list order: mode group, fields group, count spinner, importance
		// spinner.
		focusableComponents.add( fieldsGroup );
		focusableComponents.add( numberOfVariablesField );
		focusableComponents.add( importanceField );

		// add the remaining rows
		DialogUtil.addUsingGBL( panel, topNoOfVariablesRadioButton, gbc, 0, row, 3, 1,
				GridBagConstraints.WEST, insets );
		// The radio rows span columns 0 to 2 so each spinner sits in column 3 beside its button,
		// in rows 1 and 2.
		DialogUtil.addUsingGBL( panel, numberOfVariablesField, gbc, 3, row++, 1,
				1, GridBagConstraints.WEST, insets );
		DialogUtil.addUsingGBL( panel, importanceRadioButton, gbc, 0, row, 3, 1,
				GridBagConstraints.WEST, insets );
		DialogUtil.addUsingGBL( panel, importanceField, gbc, 3, row, 1, 1,
				GridBagConstraints.WEST, insets );

		return panel;
	}

	/**
	 * Returns the chosen absolute path, or null when the user cancels or the callback is not
	 * handled. The application chooser request carries the filter description and suffixes, a
	 * default file name from the model viewer, and server and open modes turned off. The
	 * JFileChooser path sets only the title, the dialog type and the approve text.
	 */
	private String launchSaveFileChooser( String description, String[] suffixes ) {
		String fileSpec = null;

		if ( useApplicationFileChoosers() ) {
			FileSystemChooserRequest req = new FileSystemChooserRequest( 
					extensionObjectSwingUI.getRootComponent(), getSaveDialogTitle(), 
					extensionObjectSwingUI.getExtensionObject() );

			req.addFileFilter( description, suffixes );
			FileSystemChooserResponse resp = new FileSystemChooserResponse();

			configureSaveChooserCallback( req );

			// If handleCallback returns false, fileSpec stays null.
			if ( getUISession().handleCallback( req, resp ) ) {
				fileSpec = resp.getSelectedPath();
			}
		} else {
			JFileChooser chooser = new JFileChooser();
			configureSaveFileChooser( chooser );

			// Runs before showDialog so that any directory-loading thread still running finishes
			// first. It blocks the calling thread until those threads end.
			waitToAvoidFileChooserDeadLock();

			int returnVal = chooser.showDialog( 
					extensionObjectSwingUI.getRootComponent(), getApproveButtonText() );

			if ( returnVal == JFileChooser.APPROVE_OPTION ) {
				fileSpec = chooser.getSelectedFile().getAbsolutePath();
			}
		}

		return fileSpec;
	}

	private void configureSaveFileChooser( JFileChooser chooser ) {
		chooser.setDialogTitle( getSaveDialogTitle() );
		// Removes the choosable filters, so the plain chooser gets no description or suffix
		// filter.
		chooser.resetChoosableFileFilters();
		chooser.setDialogType( JFileChooser.SAVE_DIALOG );
	}

	private void configureSaveChooserCallback( FileSystemChooserRequest req ) {
		req.setServerChooser( false );
		req.setOpenChooser( false );
		req.setApproveButtonText( getApproveButtonText() );
		req.setDefaultFilterIndex( 0 );
		req.setFileName( getDefaultFileName() );
	}

	private String getSaveDialogTitle() {
		return extensionObjectSwingUI.getSwingResourceProvider()
				.getLabel( "SaveFileDialogTitle" );
	}

	private String getApproveButtonText() {
		return extensionObjectSwingUI.getSwingResourceProvider()
				.getLabel( "SaveFileDialogApproveText" );
	}

	/**
	 * Only a Boolean TRUE property selects the application choosers. A missing property, or a
	 * String such as true, falls back to JFileChooser. The cast requires the framework support to
	 * be a FrameworkApplicationSupportImpl.
	 */
	private boolean useApplicationFileChoosers() {
		boolean useServerChoosers = false;
		Properties appProperties = ( (FrameworkApplicationSupportImpl)getUISession()
				.getApplication().getFrameworkApplicationSupport() ).getApplicationProperties();
		Object useSysChooserLiteral = appProperties.getProperty( 
				"useApplicationFileSystemChoosers" );
		if ( useSysChooserLiteral instanceof Boolean && 
				useSysChooserLiteral.equals( Boolean.TRUE ) ) {
			useServerChoosers = true;
		}
		return useServerChoosers;
	}

	private UISession getUISession() {
		return extensionObjectSwingUI.getSwingResourceProvider().getUISession();
	}

	/**
	 * Handle standard events
	 * 
	 * @param event the event
	 */
	public void onSwingUIEvent( SwingUIEvent event ) {
		if ( event.getEventType() == SwingUIEvent.EventType.apply ) {
			// apply happened so get each UIElement within this
			// extensionObjectSwingUI that is a DisplayPanel and call
			// onSwingUIEvent within this extensionObjectSwingUI
			if ( extensionObjectSwingUI instanceof SwingFeatureUI ) {
				Iterator<String> elementIds = 
						(( SwingFeatureUI )extensionObjectSwingUI )
								.getControlManager().getUIElementIDs();
				while ( elementIds.hasNext()) {
					UIElement element = (( SwingFeatureUI )extensionObjectSwingUI )
							.getControlManager().getUIElement( elementIds.next());
					if ( element instanceof DisplayPanel ) {
						(( DisplayPanel )element ).onSwingUIEvent( event );
					}
				}
			}
		} else if ( event.getEventType() == SwingUIEvent.EventType.menuSelected ) {
			// update menu item enablement based on model properties
			Object data = event.getEventData();
			if ( data instanceof MenuEvent ) {
				MenuEvent e = ( MenuEvent )data;
				Object source = e.getSource();
				if ( source instanceof ToolMenu ) {
					ToolMenu toolMenu = ( ToolMenu )source;
					// Checks each item of the selected ToolMenu. Items without an ExtensionAction,
					// and actions with other IDs, are left as they are.
					for ( int i = 0; i < toolMenu.getItemCount(); i++ ) {
						JMenuItem menuItem = toolMenu.getItem( i );
						if (( menuItem != null ) 
								&& ( menuItem.getAction() instanceof ExtensionAction )) {
							ExtensionAction action = ( ExtensionAction )menuItem.getAction();
							// Enabled only when the model viewer yields a type 1 or type 2
							// expression, the same lookup handleSelectNode makes.
							if ( action.getActionDescriptor().getID().equals( "selectNode" )) {
								menuItem.setEnabled( isSelectNode());
							} else if ( action.getActionDescriptor().getID().equals( "exportPMML" )) {
								// enabled only when PMML is available for export
								menuItem.setEnabled( isExportPMML());
							} else if ( action.getActionDescriptor().getID()
										.equals( "generateFilterInputsNotUsed" )
									|| action.getActionDescriptor().getID()
											.equals( "generateFilter" )) {
								// hide these actions when the model type is 'Split'
								menuItem.setVisible( !isSplitModel());
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Uses the first ModelViewerPanel from getModelViewerPanel, not a panel named by parameter.
	 * With several viewers, the menu reflects the first one found.
	 */
	private boolean isSelectNode() {
		boolean isSelectNode = false;

		ModelViewerPanel modelViewerPanel = getModelViewerPanel();
		if ( modelViewerPanel != null ) {
			int type = 1;
			String expression = modelViewerPanel.getExpression( type );
			if ( expression == null ) {
				type = 2;
				expression = modelViewerPanel.getExpression( type );
			}
			isSelectNode = ( expression != null );
		}

		return isSelectNode;
	}

	private boolean isExportPMML() {
		boolean isExportPMML = false;

		ModelViewerPanel modelViewerPanel = getModelViewerPanel();
		if ( modelViewerPanel != null ) {
			// Needs both a PMML container and exported PMML text, whereas handleExportPMML checks
			// only the text.
			isExportPMML = (( modelViewerPanel.getPMMLContainer() != null ) 
					&& ( modelViewerPanel.getExportPMML() != null ));
		}

		return isExportPMML;
	}

	private boolean isSplitModel() {
		ModelViewerPanel modelViewerPanel = getModelViewerPanel();
		// Exact, case-sensitive match on Split. No viewer counts as not split, so the filter items
		// stay visible.
		return (( modelViewerPanel != null ) 
				&& ( "Split".equals( modelViewerPanel.getModelType())));
	}

	/**
	 * Returns the first ModelViewerPanel in the control manager's ID iteration order. It returns
	 * null when the UI is not a SwingFeatureUI or holds no such panel.
	 */
	private ModelViewerPanel getModelViewerPanel() {
		ModelViewerPanel modelViewerPanel = null;

		if ( extensionObjectSwingUI instanceof SwingFeatureUI ) {
			Iterator<String> elementIds = 
					(( SwingFeatureUI )extensionObjectSwingUI ).getControlManager().getUIElementIDs();
			while ( elementIds.hasNext() ) {
				UIElement element = (( SwingFeatureUI )extensionObjectSwingUI )
						.getControlManager().getUIElement( elementIds.next());
				if ( element instanceof ModelViewerPanel ) {
					modelViewerPanel = ( ModelViewerPanel )element;
					break;
				}
			}
		}

		return modelViewerPanel;
	}

	private String getDefaultFileName() {
		String filename = "";

		ModelViewerPanel modelViewerPanel = getModelViewerPanel();
		if ( modelViewerPanel != null ) {
			// The viewer's default name is passed through as returned; the empty string is used
			// only when no viewer exists.
			filename = modelViewerPanel.getDefaultFileName();
		}

		return filename;
	}

	/*
	 * Blocks until any running BasicDirectoryModel LoadFilesThread has finished,
	 * to avoid a deadlock when the Swing file chooser is shown.
	 */
	private static void waitToAvoidFileChooserDeadLock() {

		// Sized from an estimate; enumerate fills at most this many slots and silently drops the
		// rest.
		Thread[] threadList = new Thread[Thread.activeCount()];

		Thread.enumerate( threadList );

		// If threads started in between, the array is reallocated at twice the new count and
		// filled again. This retry happens once only.
		if ( Thread.activeCount() > threadList.length ) {
			threadList = new Thread[2 * Thread.activeCount()];
			Thread.enumerate( threadList );
		}

		// Slots that enumerate did not fill stay null, which the null check below skips.
		for ( Thread thread : threadList ) {
			// Matched by class name string because LoadFilesThread is a nested class not
			// accessible outside its package.
			if (( thread != null ) && ( thread.getClass().getName()
					.equals( "javax.swing.plaf.basic.BasicDirectoryModel$LoadFilesThread" ))) {
				try {
					// join waits for the thread to end. An InterruptedException is ignored, and
					// the loop goes on to the next thread.
					thread.join();
				} catch ( InterruptedException e ) {}
			}
		}
	}
}
