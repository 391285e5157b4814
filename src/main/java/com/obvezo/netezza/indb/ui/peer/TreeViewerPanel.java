/*
 * Shows a decision tree model in a Swing panel, with a toolbar above the tree renderer that copies
 * the image, zooms, switches the node display and the orientation, and opens an overview tree map.
 * Each toolbar action holds a reference back to the panel and changes the renderer's display
 * settings before redrawing. setTreeModel loads a model, resets the settings and buttons to table
 * view, top-down orientation and zoom 120, and makes the root the active node. The tree map lives
 * in a modeless dialog that is fed the main renderer's coordinate map, model and state info.
 * Scrolling the main view moves the map's view rectangle, and dragging that rectangle scrolls the
 * main view.
 */
package com.obvezo.netezza.indb.ui.peer;

import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.netezza.indb.Copyright;
import com.spss.modelviewer.treeviewer.core.exceptions.TreeViewerException;
import com.spss.modelviewer.treeviewer.core.external.ITreeDisplaySettings;
import com.spss.modelviewer.treeviewer.core.external.ITreeStateInfo;
import com.spss.modelviewer.treeviewer.panel.external.ATVMouseEvent;
import com.spss.modelviewer.treeviewer.panel.external.ATreeMapPanelRenderer;
import com.spss.modelviewer.treeviewer.panel.external.ATreeMapPanelRendererFactory;
import com.spss.modelviewer.treeviewer.panel.external.ATreePanelRenderer;
import com.spss.modelviewer.treeviewer.panel.external.ATreePanelRendererFactory;
import com.spss.tree.treemodel.ITreeModel;
import com.spss.tree.treemodel.ITreeNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class displays the decision tree
 */
@Copyright(value = "\r\n" +
        "\r\n" +
        "Licensed Materials - Property of Northwind\r\n" +
        "\r\n" +
        "Northwind Analytics Products: Modeler Common\r\n" +
        "\r\n" +
        "\u00A9 Copyright Northwind Ltd. 2013\r\n" +
        "\r\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n" +
        "Schedule Contract with Northwind Ltd.\r\n" +
        "\r\n")
public class TreeViewerPanel extends JPanel {

    /**
     * Twenty colours for categorical target values; setTreeColors gives the i-th value name the
     * colour at i modulo the array length.
     */
    private static final Color[] CATEGORY_COLORS = {
            new Color(140, 185, 208),
            new Color(191, 76, 81),
            new Color(10, 89, 143),
            new Color(56, 173, 48),
            new Color(255, 204, 102),
            new Color(237, 140, 107),
            new Color(0, 102, 204),
            new Color(162, 203, 126),
            new Color(203, 53, 110),
            new Color(189, 226, 250),

            new Color(106, 62, 131),
            new Color(224, 195, 231),
            new Color(248, 89, 149),
            new Color(163, 182, 215),
            new Color(204, 229, 201),
            new Color(0, 115, 106),
            new Color(153, 204, 153),
            new Color(241, 109, 126),
            new Color(145, 65, 147),
            new Color(73, 141, 200)};

    /**
     * Single paint used when the target yields no value names, in place of the per-category
     * colours.
     */
    private static final Color REGRESSION_COLOR = new Color(140, 185, 208);

    /**
     * Size of each toolbar separator between button clusters: 20 pixels wide, 1 high.
     */
    private static final Dimension BUTTON_GROUP_INSET = new Dimension(20, 1);

    /**
     * Renderer that draws the tree; the toolbar actions, listeners and tree map all read its
     * display settings and state info.
     */
    private ATreePanelRenderer mTpRenderer = null;

    private SwingResourceProvider resourceProvider;

    /**
     * Model last passed to setTreeModel; it stays null until a non-null model arrives, and the key
     * listener does nothing while it is null.
     */
    private ITreeModel mTreeModel = null;


    private JButton mCopyButton;

    private JButton mZoomInButton;
    private JButton mZoomOutButton;

    private JToggleButton mShowTableButton;
    private JToggleButton mShowGraphButton;
    private JToggleButton mShowBothButton;

    private JToggleButton mTopDownButton;
    private JToggleButton mLeftToRightButton;
    private JToggleButton mRightToLeftButton;

    private JButton mShowTreeMapButton;

    /**
     * The dialog and map exist only between createTreeMap and destroyTreeMap; mTreeMapCount is 1
     * while the map is shown by the toolbar button and 0 otherwise.
     */
    private JDialog mTreeMapDialog;
    private ATreeMapPanelRenderer mTreeMap;
    private int mTreeMapCount = 0;

    public TreeViewerPanel(SwingResourceProvider resourceProvider) {
        this.resourceProvider = resourceProvider;
        // The toolbar is built first because the button actions and resource lookups only need
        // resourceProvider, which is set on the line above.
        JToolBar buttonsBar = getActionButtonBar();

        try {
            mTpRenderer = ATreePanelRendererFactory.createTreePanelRenderer();
        } catch (TreeViewerException ex) {
            // TODO implement error handling
        }
        mTpRenderer.setFocusable(true);
        // Mouse, key and scroll listeners on the renderer drive selection, keyboard navigation and
        // tree map tracking.
        mTpRenderer.addMouseListener(new ClientMouseListener());
        mTpRenderer.addKeyListener(new ClientKeyListener());
        mTpRenderer.addScrollListener(new ClientChangeListener());
        Font font = UIManager.getFont("Label.font");
        // The legend uses the label font one point smaller, e.g. a 12 point label font gives an 11
        // point legend.
        Font legendFont = new Font(font.getFontName(), font.getStyle(), font.getSize() - 1);
        mTpRenderer.getTreeDisplaySettings().setFont(font);
        mTpRenderer.getTreeDisplaySettings().setLegendFont(legendFont);
        mTpRenderer.getTreeDisplaySettings().getCustomSettings().showMean(true);
        mTpRenderer.getTreeDisplaySettings().getCustomSettings().showStdDev(true);
        mTpRenderer.getTreeDisplaySettings().getCustomSettings().getNodeDisplayItems().showNodeLabel(true);

        setLayout(new BorderLayout());
        // always add the ActionButton Bar to the top of the Form.
        add(buttonsBar, BorderLayout.NORTH);

        // by default, add the treeview to the center.
        mTpRenderer.setSize(getSize().width, 100);
        add(mTpRenderer, BorderLayout.CENTER);
    }

    /**
     * Returns the ten toolbar buttons in toolbar order: copy, zoom in and out, the three node view
     * toggles, the three orientation toggles and the tree map button.
     */
    public List<AbstractButton> getActionButtons() {
        List<AbstractButton> buttonList = new ArrayList<AbstractButton>();
        buttonList.addAll(Arrays.asList(mCopyButton));
        buttonList.addAll(Arrays.asList(mZoomInButton, mZoomOutButton));
        buttonList.addAll(Arrays.asList(mShowTableButton, mShowGraphButton, mShowBothButton));
        buttonList.addAll(Arrays.asList(mTopDownButton, mLeftToRightButton, mRightToLeftButton));
        buttonList.add(mShowTreeMapButton);
        return buttonList;
    }

    public JPanel getTreePanel() {
        return mTpRenderer;
    }

    /**
     * Builds the buttons and toolbar; the buttons in one cluster share a single action instance,
     * which tells them apart by the action command set on each button.
     */
    private JToolBar getActionButtonBar() {
        //Assign actions to the buttons
        mCopyButton = new JButton(new CopyImageAction(this));
        URL url = resourceProvider.getImageURL("treeViewCopy");
        ImageIcon icon = new ImageIcon(url);
        mCopyButton.setIcon(icon);
        mCopyButton.setToolTipText(resourceProvider.getTooltip("treeview_copy"));

        // One ZoomAction serves both zoom buttons, so they share its zoomFactorIndex; setTreeModel
        // resets that index through the zoom-in button's action.
        ZoomAction zoomAction = new ZoomAction(this);

        mZoomInButton = new JButton(zoomAction);
        mZoomInButton.setActionCommand("zoom-in");
        url = resourceProvider.getImageURL("treeViewZoomIn");
        icon = new ImageIcon(url);
        mZoomInButton.setIcon(icon);
        mZoomInButton.setToolTipText(resourceProvider.getTooltip("treeview_zoomin"));

        mZoomOutButton = new JButton(zoomAction);
        mZoomOutButton.setActionCommand("zoom-out");
        url = resourceProvider.getImageURL("treeViewZoomOut");
        icon = new ImageIcon(url);
        mZoomOutButton.setIcon(icon);
        mZoomOutButton.setToolTipText(resourceProvider.getTooltip("treeview_zoomout"));

        NodeViewAction nodeViewAction = new NodeViewAction(this);

        mShowTableButton = new JToggleButton(nodeViewAction);
        mShowTableButton.setActionCommand("Table");
        url = resourceProvider.getImageURL("treeViewShowTable");
        icon = new ImageIcon(url);
        mShowTableButton.setIcon(icon);
        mShowTableButton.setToolTipText(resourceProvider.getTooltip("treeview_showtable"));

        // The button group makes the Table, Graph and Both toggles mutually exclusive.
        ButtonGroup group = new ButtonGroup();
        group.add(mShowTableButton);
        mShowGraphButton = new JToggleButton(nodeViewAction);
        mShowGraphButton.setActionCommand("Graph");
        url = resourceProvider.getImageURL("treeViewShowGraph");
        icon = new ImageIcon(url);
        mShowGraphButton.setIcon(icon);
        mShowGraphButton.setToolTipText(resourceProvider.getTooltip("treeview_showgraph"));
        group.add(mShowGraphButton);
        mShowBothButton = new JToggleButton(nodeViewAction);
        mShowBothButton.setActionCommand("Both");
        url = resourceProvider.getImageURL("treeViewShowBoth");
        icon = new ImageIcon(url);
        mShowBothButton.setIcon(icon);
        mShowBothButton.setToolTipText(resourceProvider.getTooltip("treeview_showboth"));
        group.add(mShowBothButton);

        TreeOrientAction treeOrientAction = new TreeOrientAction(this);

        mTopDownButton = new JToggleButton(treeOrientAction);
        mTopDownButton.setActionCommand("Top-Down");
        url = resourceProvider.getImageURL("treeViewFromTop");
        icon = new ImageIcon(url);
        mTopDownButton.setIcon(icon);
        mTopDownButton.setToolTipText(resourceProvider.getTooltip("treeview_fromtop"));

        // A new group makes the three orientation toggles exclusive among themselves, separate
        // from the view toggles.
        group = new ButtonGroup();
        group.add(mTopDownButton);

        mLeftToRightButton = new JToggleButton(treeOrientAction);
        mLeftToRightButton.setActionCommand("Left-to-Right");
        url = resourceProvider.getImageURL("treeViewFromLeft");
        icon = new ImageIcon(url);
        mLeftToRightButton.setIcon(icon);
        mLeftToRightButton.setToolTipText(resourceProvider.getTooltip("treeview_fromleft"));
        group.add(mLeftToRightButton);
        mRightToLeftButton = new JToggleButton(treeOrientAction);
        mRightToLeftButton.setActionCommand("Right-to-Left");
        url = resourceProvider.getImageURL("treeViewFromRight");
        icon = new ImageIcon(url);
        mRightToLeftButton.setIcon(icon);
        mRightToLeftButton.setToolTipText(resourceProvider.getTooltip("treeview_fromright"));
        group.add(mRightToLeftButton);

        mShowTreeMapButton = new JButton(new ShowTreeMapAction(this));
        url = resourceProvider.getImageURL("treeViewTreemap");
        icon = new ImageIcon(url);
        mShowTreeMapButton.setIcon(icon);
        mShowTreeMapButton.setToolTipText(resourceProvider.getTooltip("treeview_showtreemap"));

        // Separators split the toolbar into five clusters: copy, zoom, node view, orientation and
        // tree map.
        JToolBar buttonsBar = new JToolBar();
        buttonsBar.add(mCopyButton);
        buttonsBar.addSeparator(BUTTON_GROUP_INSET);
        buttonsBar.add(mZoomInButton);
        buttonsBar.add(mZoomOutButton);
        buttonsBar.addSeparator(BUTTON_GROUP_INSET);
        buttonsBar.add(mShowTableButton);
        buttonsBar.add(mShowGraphButton);
        buttonsBar.add(mShowBothButton);
        buttonsBar.addSeparator(BUTTON_GROUP_INSET);
        buttonsBar.add(mTopDownButton);
        buttonsBar.add(mLeftToRightButton);
        buttonsBar.add(mRightToLeftButton);
        buttonsBar.addSeparator(BUTTON_GROUP_INSET);
        buttonsBar.add(mShowTreeMapButton);

        return buttonsBar;
    }

    /**
     * A null model is ignored and leaves the previous model on screen. Otherwise the renderer and
     * the buttons are reset so that the selected toggles and zoom state match the display settings
     * written here.
     */
    public void setTreeModel(ITreeModel treeModel) {
        try {
            if (treeModel == null) {
                return;
            }
            mTreeModel = treeModel;
            mTpRenderer.setTreeModel(mTreeModel);

            ITreeStateInfo treeStateInfo = mTpRenderer.getTreeStateInfo();
            // The root becomes the active node, so keyboard navigation and zoom re-centring start
            // from it.
            treeStateInfo.setActiveNode(mTreeModel.getRoot().getId());

            setTreeColors();

            ITreeDisplaySettings treeDispSettings = mTpRenderer.getTreeDisplaySettings();
            if (treeDispSettings != null) {
                // table view, top-down orientation
                treeDispSettings.setViewType((byte) 1);
                treeDispSettings.setOrientation((byte) 1);
                treeDispSettings.setZoomFactor(120);
            }
            // The zoom action and its buttons start again from that factor, index 4.
            ((ZoomAction) mZoomInButton.getAction()).zoomFactorIndex = 4;
            mZoomInButton.setEnabled(true);
            mZoomOutButton.setEnabled(true);

            // setSelected only updates the toggle states and fires no action, so the display
            // settings written above are not applied a second time.
            mShowTableButton.setSelected(true);
            mTopDownButton.setSelected(true);

            updateAllViews();
            // After redrawing, the root is scrolled into view and the renderer takes focus so
            // arrow keys work at once.
            mTpRenderer.ensureVisible(mTreeModel.getRoot().getId(), true);
            mTpRenderer.grabFocus();
        } catch (TreeViewerException ex) {
            // TODO implement error handling
        }
    }

    /**
     * Colours the target's value names from CATEGORY_COLORS, wrapping when there are more names
     * than colours. For example, with 23 names the name at index 21 gets CATEGORY_COLORS[1].
     */
    private void setTreeColors() {
        ITreeDisplaySettings treeDispSettings = mTpRenderer.getTreeDisplaySettings();
        if (treeDispSettings != null) {
            String[] names = mTreeModel.getMetadata().getTarget().getValidValueNames((short) 0);
            if (names != null) {
                List<Color> theList = Arrays.asList(CATEGORY_COLORS);
                for (int i = 0; i < names.length; i++) {
                    treeDispSettings.setCatPaint(names[i], theList.get(i % CATEGORY_COLORS.length));
                }
            } else {
                // When the target yields no value names, one graph paint is set instead of
                // per-category paints.
                treeDispSettings.setGraphPaint(REGRESSION_COLOR);
            }
        }
    }

    /**
     * Creates the map at 400 by 200 and gives it the main renderer's coordinate map, model and
     * state info, so it shows the same nodes and selections. It also draws the main renderer's
     * visible area as a rectangle.
     */
    public void initializeTreeMap() {
        try {
            mTreeMap = ATreeMapPanelRendererFactory.createTreePanelRenderer(new Dimension(400, 200));
            mTreeMap.updateTree(mTpRenderer.getCoordinateMap(), mTpRenderer.getTreeModel(), mTpRenderer.getTreeStateInfo());

            mTreeMap.setViewCoordinates(mTpRenderer.getViewRectangle());
            mTreeMap.setDrawViewRectangle(true);

        } catch (TreeViewerException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Walks up the container chain to the nearest Window; returns null when the panel is not
     * inside one, and the dialog is then created without an owner.
     */
    private Window getParentWindow() {
        Container parent = this.getParent();

        while (parent != null && !(parent instanceof Window)) {
            parent = parent.getParent();
        }
        return (Window) parent;
    }

    /**
     * The title gets the model name appended only when that name has more than one character: "AB"
     * gives "title - AB", while "A" or an empty name leaves the title alone.
     */
    public void createTreeMap() {
        try {
            String mapTitle = resourceProvider.getString("treeview_maptitle");
            String modelName = mTreeModel.getTreeModelName();
            if (modelName != null && modelName.length() > 1) {
                mapTitle = mapTitle + " - " + modelName;
            }
            // The dialog is modeless, so the main tree stays usable while the map is open.
            mTreeMapDialog = new JDialog(getParentWindow(), mapTitle, Dialog.ModalityType.MODELESS);
            initializeTreeMap();

            mTreeMapDialog.getContentPane().add(mTreeMap);

            // One tracker handles both presses and drags, because a drag needs the press position
            // it stored.
            TreeMapClientMouseTracker mouseTracker = new TreeMapClientMouseTracker();
            mTreeMap.addMouseListener(mouseTracker);
            mTreeMap.addMouseMotionListener(mouseTracker);
            // Provide a closing listener so we can turn off the tree map when
            // the dialog is closed by other means than the tree map button
            mTreeMapDialog.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    destroyTreeMap();
                }
            });

            // pack sizes the dialog to the map's preferred size before it is placed and shown.
            mTreeMapDialog.pack();

            mTreeMapDialog.setLocation(100, 100);
            mTreeMapDialog.setVisible(true);
        } catch (Exception ex) {
            // Any failure here, including a null model, is printed and then cleaned up by
            // destroyTreeMap, which hides and disposes a dialog that was already created.
            System.out.println(ex);
            destroyTreeMap();
        }
    }

    /**
     * Hides and disposes the dialog and sets the count back to 0 so the next button press creates
     * a new map. It does nothing when no dialog has been created yet.
     */
    public void destroyTreeMap() {
        if (mTreeMapDialog != null) {
            mTreeMapDialog.setVisible(false);
            mTreeMapDialog.remove(mTreeMap);
            mTreeMapDialog.dispose();
            Runtime.getRuntime().gc();
            mTreeMapCount = 0;
        }
    }

    /**
     * Moves the map's view rectangle to follow the main renderer's scrolled view; the scroll
     * events come from a JViewport, whose visible rectangle is read.
     */
    public class ClientChangeListener implements ChangeListener {

        public void stateChanged(ChangeEvent e) {
            JViewport viewport = (JViewport) e.getSource();
            Rectangle viewRect = viewport.getViewRect();
            if (mTreeMap != null) {
                mTreeMap.setViewCoordinates(viewRect);
                mTreeMap.redraw();
            }
        }
    }

    /**
     * The renderer delivers ATVMouseEvent instances, which carry the node id and the kind of
     * element hit.
     */
    public class ClientMouseListener extends MouseAdapter {
        public void mousePressed(MouseEvent pEvent) {
            ATVMouseEvent tvMouseEvent = (ATVMouseEvent) pEvent;

            int nodeId = tvMouseEvent.getId();
            // A negative id means no node was hit, so the active node is left as it was.
            if (nodeId >= 0) {
                mTpRenderer.getTreeStateInfo().setActiveNode(nodeId);
            }

            // element types: 1 = node, 4 = collapse toggle, 5 = split indicator
            if (tvMouseEvent.getElementType() == 1) {
                // Control-click toggles this node in the selection; a plain click clears the
                // selection and selects only this node.
                if (tvMouseEvent.isControlDown()) {
                    if (mTpRenderer.getTreeStateInfo().isNodeSelected(nodeId)) {
                        mTpRenderer.getTreeStateInfo().setNodeSelected(nodeId, false);
                    } else {
                        mTpRenderer.getTreeStateInfo().setNodeSelected(nodeId, true);
                    }
                } else {
                    ITreeStateInfo treeStateInfo = mTpRenderer.getTreeStateInfo();
                    treeStateInfo.setNodeListSelected(treeStateInfo.getSelectedNodeIds(), false);
                    treeStateInfo.setNodeSelected(nodeId, true);
                }
            } else if (tvMouseEvent.getElementType() == 4) {
                // Flips the collapsed state of the clicked node.
                mTpRenderer.getTreeStateInfo().setNodeCollapsed(
                        nodeId, !mTpRenderer.getTreeStateInfo().isNodeCollapsed(nodeId));
            } else if (tvMouseEvent.getElementType() == 5) {
                System.out.println("Split indicator clicked for node " + nodeId);
            }
            // Focus returns to the renderer for arrow key navigation, and both views are redrawn
            // so the map shows the new selection or collapse state.
            mTpRenderer.grabFocus();
            updateAllViews();
        }
    }

    public class ClientKeyListener extends KeyAdapter {
        public void keyPressed(KeyEvent pEvent) {
            int keyCode = pEvent.getKeyCode();
            // Arrow keys move the active node. Right and left go to the next and previous sibling,
            // up goes to the parent, and down goes to the first child. At the root, or at either
            // end of a sibling list, the active node stays put. Without a model keys do nothing.
            if (mTreeModel == null) {
                return;
            }
            // The active node from the state info is where navigation starts; a null result makes
            // every arrow key a no-op.
            ITreeNode treeNode = mTreeModel.getTreeNode(mTpRenderer.getTreeStateInfo().getActiveNode());
            ITreeNode targetNode;
            String info = null;
            if (keyCode == KeyEvent.VK_RIGHT) {
                info = "Right arrow";
                if (treeNode != null) {
                    targetNode = null;
                    ITreeNode parent = treeNode.getParent();
                    if (parent != null) {
                        int numChildren = parent.getNumChildren();
                        for (int i = 0; i < numChildren; i++) {
                            // Children are read through the state info rather than the node, and
                            // the active node's position among its parent's children is found by a
                            // linear scan.
                            ITreeNode child = mTpRenderer.getTreeStateInfo().getChild(parent, i);
                            if (child.equals(treeNode)) {
                                // Target sibling is next sibling
                                if (i < numChildren - 1) {
                                    targetNode = mTpRenderer.getTreeStateInfo().getChild(parent, i + 1);
                                }
                                break;
                            }
                        }
                        if (targetNode != null) {
                            int nId = targetNode.getId();
                            mTpRenderer.getTreeStateInfo().setActiveNode(nId);
                            mTpRenderer.ensureVisible(nId, true);
                        }
                    }
                }
            } else if (keyCode == KeyEvent.VK_LEFT) {
                info = "Left arrow";
                if (treeNode != null) {
                    targetNode = null;
                    ITreeNode parent = treeNode.getParent();
                    if (parent != null) {
                        int numChildren = parent.getNumChildren();
                        for (int i = 0; i < numChildren; i++) {
                            ITreeNode child = mTpRenderer.getTreeStateInfo().getChild(parent, i);
                            if (child.equals(treeNode)) {
                                // Target sibling is previous sibling
                                if (i > 0) {
                                    targetNode = mTpRenderer.getTreeStateInfo().getChild(parent, i - 1);
                                }
                                break;
                            }
                        }
                        if (targetNode != null) {
                            int nId = targetNode.getId();
                            mTpRenderer.getTreeStateInfo().setActiveNode(nId);
                            mTpRenderer.ensureVisible(nId, true);
                        }
                    }
                }
            } else if (keyCode == KeyEvent.VK_UP) {
                info = "Up arrow";
                if (treeNode != null) {
                    targetNode = treeNode.getParent();
                    if (targetNode != null) {
                        int nId = targetNode.getId();
                        mTpRenderer.getTreeStateInfo().setActiveNode(nId);
                        mTpRenderer.ensureVisible(nId, true);
                    }
                }
            } else if (keyCode == KeyEvent.VK_DOWN) {
                info = "Down arrow";
                if (treeNode != null) {
                    targetNode = (treeNode.getNumChildren() > 0 ? mTpRenderer.getTreeStateInfo().getChild(treeNode, 0) : null);
                    if (targetNode != null) {
                        int nId = targetNode.getId();
                        mTpRenderer.getTreeStateInfo().setActiveNode(nId);
                        mTpRenderer.ensureVisible(nId, true);
                    }
                }
            } else {
                info = "Other key";
            }

            // Both views are redrawn on every key press, including keys that change nothing.
            mTpRenderer.redraw();
            if (mTreeMap != null) {
                mTreeMap.redraw();
            }
        }
    }

    /**
     * Lets the user drag the view rectangle on the map. A drag only starts when the press lands
     * inside the rectangle, and the main view scrolls once the button is released.
     */
    public class TreeMapClientMouseTracker extends MouseAdapter implements MouseMotionListener {

        private boolean mDrag = false;
        private int mMousePositionX;
        private int mMousePositionY;

        public void mousePressed(MouseEvent pEvent) {
            if (mTreeMap.checkInsideViewRectangle(new Point(pEvent.getX(), pEvent.getY()))) {
                // The press point is stored so drag and release deltas are measured from it.
                mMousePositionX = pEvent.getX();
                mMousePositionY = pEvent.getY();
                mDrag = true;
            }
            mTreeMap.redraw();
        }

        public void mouseMoved(MouseEvent e) {

        }

        public void mouseReleased(MouseEvent pEvent) {
            if (mDrag) {
                // The delta is taken from the press point, e.g. a press at (50, 30) and a release
                // at (70, 25) give a delta of (20, -5).
                int deltaX = pEvent.getX() - mMousePositionX;
                int deltaY = pEvent.getY() - mMousePositionY;

                // keepViewDelta applies the drag offset to the map; the main renderer then scrolls
                // to the map's view position.
                mTreeMap.keepViewDelta(new Dimension(deltaX, deltaY));
                mDrag = false;
                mTpRenderer.setViewPosition(mTreeMap.getViewCoordinatesPosition());
            }

        }

        public void mouseDragged(MouseEvent pEvent) {
            if (mDrag) {
                int deltaX = pEvent.getX() - mMousePositionX;
                int deltaY = pEvent.getY() - mMousePositionY;

                // During the drag the offset is only shown on the map; the main view does not
                // scroll until release.
                mTreeMap.setViewDelta(new Dimension(deltaX, deltaY));
                mTreeMap.redraw();
            }

        }
    }

    /**
     * Refreshes the map from the main renderer's current coordinates, model and state; does
     * nothing while no map exists.
     */
    public void updateTreeMap() {
        if (mTreeMap != null) {
            mTreeMap.updateTree(mTpRenderer.getCoordinateMap(), mTpRenderer.getTreeModel(), mTpRenderer.getTreeStateInfo());
            mTreeMap.redraw();

        }
    }

    /**
     * Redraws the main tree and then the map, so the map picks up coordinates from the new
     * drawing.
     */
    public void updateAllViews() {
        mTpRenderer.redraw();
        updateTreeMap();
    }

    /**
     * A helper class used to help with copying the tree image
     * to the clipboard.
     */
    private static class ImageSelection implements Transferable {
        /**
         * Clipboard content that offers a single image in the image data flavor only.
         */
        private Image mImage;

        public ImageSelection(Image imageToTransfer) {
            mImage = imageToTransfer;
        }

        // Returns supported flavors
        public DataFlavor[] getTransferDataFlavors() {
            return new DataFlavor[]{DataFlavor.imageFlavor};
        }

        // Returns true if flavor is supported
        public boolean isDataFlavorSupported(DataFlavor flavor) {
            return flavor.equals(DataFlavor.imageFlavor);
        }

        // Returns image
        public Object getTransferData(DataFlavor flavor)
                throws UnsupportedFlavorException {
            // Any flavor other than the image flavor is rejected with UnsupportedFlavorException.
            if (flavor.equals(DataFlavor.imageFlavor)) {
                return mImage;
            } else {
                throw new UnsupportedFlavorException(flavor);
            }
        }
    }

    /**
     * Action that copies the tree image to the clipboard
     */
    public static class CopyImageAction extends AbstractAction {

        private TreeViewerPanel mTreeViewerPanel;

        public CopyImageAction(TreeViewerPanel treeViewerPanel) {
            mTreeViewerPanel = treeViewerPanel;
        }

        /**
         * The renderer exports a JPG into an in-memory buffer, which is decoded back into an Image
         * and placed on the system clipboard.
         */
        public void actionPerformed(ActionEvent event) {
            ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
            BufferedOutputStream outputStream = new BufferedOutputStream(byteArrayOS);
            mTreeViewerPanel.mTpRenderer.export("JPG", outputStream);
            try {
                // Flushing moves the bytes held in the buffered stream into the byte array;
                // without it toByteArray could return a truncated image.
                outputStream.flush();
                BufferedInputStream inputStream = new BufferedInputStream(new ByteArrayInputStream(byteArrayOS.toByteArray()));
                Image image = ImageIO.read(inputStream);

                // ImageIO.read returns null when the bytes cannot be decoded, and the clipboard is
                // then left unchanged.
                if (image != null) {
                    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new ImageSelection(image), null);
                }
                outputStream.close();
                inputStream.close();
            } catch (IOException e) {
                // TODO implement error handling
            }
        }
    }

    /**
     * Action that Zooms In or Zooms Out one level
     */
    public static class ZoomAction extends AbstractAction {

        // The list of zoom factors that are acceptable.
        private static final int[] ZOOM_FACTORS = {20, 40, 65, 90, 120, 180, 270, 400};

        private TreeViewerPanel mTreeViewerPanel;
        /**
         * Index into ZOOM_FACTORS of the current zoom, starting at 4 (120) and shared by both zoom
         * buttons.
         */
        private int zoomFactorIndex;

        public ZoomAction(TreeViewerPanel treeViewerPanel) {
            mTreeViewerPanel = treeViewerPanel;
            zoomFactorIndex = 4;
        }

        public void actionPerformed(ActionEvent event) {
            ITreeDisplaySettings treeDispSettings = mTreeViewerPanel.mTpRenderer.getTreeDisplaySettings();
            if (treeDispSettings == null) {
                return;
            }

            // Commands other than zoom-in and zoom-out return before the index changes.
            if (event.getActionCommand().equals("zoom-in")) {
                zoomFactorIndex++;
            } else if (event.getActionCommand().equals("zoom-out")) {
                zoomFactorIndex--;
            } else {
                return;
            }

            // At index 0 zoom-out is disabled and at the last index (7, factor 400) zoom-in is
            // disabled; any index in between enables both buttons again. For example, going from 6
            // to 7 disables zoom-in, and a zoom-out from 7 back to 6 enables it again.
            if (zoomFactorIndex >= 0 && zoomFactorIndex < ZOOM_FACTORS.length) {
                if (zoomFactorIndex == 0) {
                    mTreeViewerPanel.mZoomOutButton.setEnabled(false);
                } else if (zoomFactorIndex == ZOOM_FACTORS.length - 1) {
                    mTreeViewerPanel.mZoomInButton.setEnabled(false);
                } else {
                    if (!mTreeViewerPanel.mZoomInButton.isEnabled()) {
                        mTreeViewerPanel.mZoomInButton.setEnabled(true);
                    }
                    if (!mTreeViewerPanel.mZoomOutButton.isEnabled()) {
                        mTreeViewerPanel.mZoomOutButton.setEnabled(true);
                    }
                }

                treeDispSettings.setZoomFactor(ZOOM_FACTORS[zoomFactorIndex]);
                mTreeViewerPanel.mTpRenderer.redraw();
                // After the zoom is applied, the active node is scrolled back into view.
                int activeNode = mTreeViewerPanel.mTpRenderer.getTreeStateInfo().getActiveNode();
                mTreeViewerPanel.mTpRenderer.ensureVisible(activeNode, true);
            }
        }
    }

    /**
     * Action that changes between Table, Graph and Both on nodes
     */
    public static class NodeViewAction extends AbstractAction {

        private TreeViewerPanel mTreeViewerPanel;

        public NodeViewAction(TreeViewerPanel treeViewerPanel) {
            mTreeViewerPanel = treeViewerPanel;
        }

        public void actionPerformed(ActionEvent event) {
            ITreeDisplaySettings treeDispSettings = mTreeViewerPanel.mTpRenderer.getTreeDisplaySettings();
            if (treeDispSettings == null) {
                return;
            }
            // An unknown command leaves the view type unchanged and only redraws.
            if (event.getActionCommand().equals("Table")) {
                treeDispSettings.setViewType((byte) 1);
            } else if (event.getActionCommand().equals("Graph")) {
                treeDispSettings.setViewType((byte) 2);
            } else if (event.getActionCommand().equals("Both")) {
                treeDispSettings.setViewType((byte) 3);
            }
            // Only the main renderer is redrawn; the tree map is not refreshed here.
            mTreeViewerPanel.mTpRenderer.redraw();
        }
    }

    /**
     * Action that shows or hides the TreeMap window
     */
    public static class ShowTreeMapAction extends AbstractAction {

        private TreeViewerPanel mTreeViewerPanel;

        public ShowTreeMapAction(TreeViewerPanel treeViewerPanel) {
            mTreeViewerPanel = treeViewerPanel;
        }

        /**
         * Toggles the tree map dialog on each press of the tree map button.
         */
        public void actionPerformed(ActionEvent event) {
            // The count toggles the map. Zero means no dialog, so the dialog is created; anything
            // else means it is open, so it is destroyed. destroyTreeMap resets the count to 0, so
            // closing the dialog by its window frame also lets the next press create a new one. A
            // create that fails, e.g. before a model is set, shows no dialog and keeps the count.
            if (mTreeViewerPanel.mTreeMapCount < 1) {
                mTreeViewerPanel.createTreeMap();
                // The count goes up only when a dialog was actually shown, so a failed create
                // leaves the next press trying again.
                if (mTreeViewerPanel.mTreeMapDialog != null && mTreeViewerPanel.mTreeMapDialog.isVisible()) {
                    mTreeViewerPanel.mTreeMapDialog.requestFocus();
                    mTreeViewerPanel.mTreeMapCount++;
                }
            } else {
                mTreeViewerPanel.destroyTreeMap();
            }

        }
    }

    /**
     * Action that changes the orientation of the tree
     */
    public static class TreeOrientAction extends AbstractAction {

        private TreeViewerPanel mTreeViewerPanel;

        public TreeOrientAction(TreeViewerPanel treeViewerPanel) {
            mTreeViewerPanel = treeViewerPanel;
        }

        public void actionPerformed(ActionEvent event) {
            ITreeDisplaySettings treeDispSettings = mTreeViewerPanel.mTpRenderer.getTreeDisplaySettings();
            if (treeDispSettings == null) {
                return;
            }


            // Commands are compared without case; Top-Down maps to 1, Right-to-Left to 2 and
            // Left-to-Right to 3.
            if (event.getActionCommand().equalsIgnoreCase("Top-Down")) {
                treeDispSettings.setOrientation((byte) 1);

            } else if (event.getActionCommand().equalsIgnoreCase("Left-to-Right")) {
                treeDispSettings.setOrientation((byte) 3);
            } else if (event.getActionCommand().equalsIgnoreCase("Right-to-Left")) {
                treeDispSettings.setOrientation((byte) 2);
            }

            // Unlike the node view action, both views are refreshed, so the map is rebuilt from
            // the main renderer's new coordinate map.
            mTreeViewerPanel.updateAllViews();
        }
    }


}
