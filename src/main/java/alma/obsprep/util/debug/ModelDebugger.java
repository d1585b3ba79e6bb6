/*
 * Shows a bundle of business objects in a Swing panel, with a browsable object tree on the left
 * and a live log of change events on the right. The tree is built lazily: each node's children
 * come from calling its public no-argument "gettrue" getters through reflection, and are cached
 * until refreshed. The log is fed through the static BusinessObject.tracingIF hook, which the
 * "Enable Change-Event Log" checkbox sets and clears and which closing the frame clears. One table
 * model is shared by the event logger, the search panel, the file export and the stack-trace view,
 * and events matching example rows also carry their stack trace. The content field must be set
 * before buildGui runs, because the tree's root object is built from it.
 */
package alma.obsprep.util.debug;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Entity;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.ot.persistence.Apdm_to_BO;
import alma.obsprep.util.MiscUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

public class ModelDebugger extends JPanel
{
	private static final long serialVersionUID = -8439535870884275962L;
	/**
	 * The bundle that the tree root wraps and that the background thread touches periodically.
	 */
	Apdm_to_BO.BoBundle	content;

	public ModelDebugger(Apdm_to_BO.BoBundle content)
	{
		// Must come before buildGui: building the TreeModel creates a RootBo, which passes this
		// field to the BusinessObject constructor, and its gettrueEntity getter reads it later.
		// The Thread started below is the nested ModelDebugger.Thread, not java.lang.Thread.
		this.content = content;
		buildGui();

		// start a background thread that keeps reading the datamodel
		new Thread(content).start();
	}
	
	/**
	 * Only clears the global tracing hook, so no further events reach the log; the panel and its
	 * data stay as they are.
	 */
	void stop()
	{
		enableTracing(false);
	}

	JPanel	treeControls;
	JTree	tree;
	TreeModel	tm;
	TreeRenderer	tr;
	TreeListener	tl;
	/**
	 * Shows the toString of the node last selected in the tree.
	 */
	JTextArea	text;
	
	JLabel      lblTableInfo = new JLabel();
	TableTools	pnlTableTools;
	TableSearchPanel pnlTableSearch;
	TableSaveToFile pnlTableSave;
	/**
	 * Shows the recorded stack trace of the lead-selected log row.
	 */
	JTextArea	        rowDetails;

	void buildGui()
	{
		///////////////////////////////////////////
		// Tree Component: bundled into treeStuff //
		///////////////////////////////////////////
		tm = new TreeModel();
		tree = new JTree(tm);
		tr = new TreeRenderer();
		tree.setCellRenderer(tr);
		tl = new TreeListener();
		tree.addTreeSelectionListener(tl);
		
		treeControls = new JPanel();
		treeControls.add(new JButton(actRefreshTree));
		
		text = new JTextArea(5, 50);
		
		////////////////////////////////
		// Table Component: bundled into eventTableStuff
		////////////////////////////////
		tableM = new TableModel();
		// The model already has six columns, so this one gets index 6, where append stores a
		// StackTraceElement[] or null and readStackTraceFromRow looks for it.
		tableM.addColumn("stack record");
		table = new JTable(tableM);
		// Registered for Object.class so that every cell goes through the search-highlight logic
		// of TableRenderer.
		table.setDefaultRenderer(Object.class, tableRenderer);
		table.getSelectionModel().addListSelectionListener(tableListener);
		rowDetails = new JTextArea(80, 20);
		pnlTableTools = new TableTools();
		pnlTableSearch = new TableSearchPanel();
		pnlTableSave = new TableSaveToFile();
		// The event logger calls accept on this panel for every event, so it must exist before
		// tracing is enabled.
		pnlRecordStackTraces = new RecordStackTraces();
		
		
		///////////////////////////////////////////
		// Combine Tree and Text
		///////////////////////////////////////////
		JPanel treeStuff = new JPanel(new BorderLayout());
		treeStuff.add(treeControls, BorderLayout.NORTH);
		treeStuff.add(new JScrollPane(tree), BorderLayout.CENTER);
		treeStuff.add(new JScrollPane(text), BorderLayout.SOUTH);
		
		JPanel eventStuff = new JPanel(new BorderLayout());
		JPanel eventTableStuff = new JPanel(new BorderLayout());
		{
			Box eventTableNorth = Box.createVerticalBox();
			eventTableNorth.add(pnlTableTools);
			eventTableNorth.add(pnlTableSearch);
			eventTableNorth.add(pnlTableSave);
			eventTableNorth.add(lblTableInfo);
			eventTableStuff.add(eventTableNorth, BorderLayout.NORTH);
			eventTableStuff.add(new JScrollPane(table), BorderLayout.CENTER);
		}
		
		JPanel eventStackStuff = new JPanel(new BorderLayout());		
		{
			JPanel eventStackNorth = new JPanel(new GridLayout(0, 1));
			eventStackNorth.add(pnlRecordStackTraces);
			
			eventStackStuff.add(eventStackNorth, BorderLayout.NORTH);
			eventStackStuff.add(new JScrollPane(rowDetails), BorderLayout.CENTER);
		}
		
	        eventTableStuff.setBorder(new TitledBorder("Change-Event Log"));
	        eventStackStuff.setBorder(new TitledBorder("Stacktrace Recording"));
	        
		JSplitPane split2 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, eventTableStuff, eventStackStuff);
		eventStuff.add(split2, BorderLayout.CENTER);

		///////////////////////////////////////////
		// Combine the two above
		///////////////////////////////////////////
		setLayout(new BorderLayout());
        treeStuff.setBorder(new TitledBorder("Data Model Browser"));

		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treeStuff, eventStuff);
		split.setResizeWeight(0.5);
		// With the frame's initial width of 1200 the divider starts in the middle, and the resize
		// weight of 0.5 splits any later change in width evenly between the two sides.
		split.setDividerLocation(600);
		add(split, BorderLayout.CENTER);
	}
	
	public void showFrame()
	{
		JFrame frame = new JFrame(getClass().getSimpleName());
		frame.getContentPane().add(this, BorderLayout.CENTER);
		// Disposing the frame alone would leave the hook installed; the listener also calls stop
		// so the objects stop reporting to this panel.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e)
			{
				stop();
			}
		});
		frame.setSize(1200,800);
		frame.setVisible(true);
		frame.validate();
	}
	
	
	/**
	 * tracingIF is a static field shared by all business objects, so only one debugger receives
	 * events at a time: enabling tracing here replaces any other hook, and disabling it from any
	 * debugger clears it for all.
	 */
	void enableTracing(boolean enable)
	{
		if (enable)
			BusinessObject.tracingIF = traceIF;
		else
			BusinessObject.tracingIF = null;
	}
	
	/**
	 * Both callbacks turn an event into the same seven-cell log row through append.
	 */
	BusinessObject.TracingInterface traceIF = new BusinessObject.TracingInterface()
	{
		@Override
		public void structureChanged(boolean isAdded, BusinessObject added_removed, IBusinessObject to_from, Referring.By by)
		{
			// In the row the container to_from is the object, the association "by" is the member
			// name, and the added or removed object is the member value.
			append(to_from, isAdded ? "added" : "removed", by, added_removed);
		}

		@Override
		public void propertyChanged(Object bo, String propName, Object newValue)
		{
			// Keeps the text after the last dot: "a.b.Name" becomes "Name"; with no dot,
			// lastIndexOf gives -1 and the whole name is kept.
			String propNameShort = propName.substring(propName.lastIndexOf('.')+1);
			append(bo, "changed", propNameShort, newValue);
		}

		private void append(Object object, String changeKind, Object memberName, Object member)
		{
			final Object[] data = new Object[7];
			data[0] = sdf.format(new Date());
			// The identity hash tells instances apart even when their equals or hashCode are
			// overridden, and it can be typed into an example row to watch one object.
			data[1] = System.identityHashCode(object);
			data[2] = object.getClass().getSimpleName();
			data[3] = changeKind;
			data[4] = memberName;
			data[5] = member;
			// record the stack trace only for events matching one of the example rows
			if (pnlRecordStackTraces.accept(data))
				data[6] = new Exception().getStackTrace();
			// The row, including the stack trace, is built on the thread that raised the event, so
			// the trace shows the code that made the change; only the model update is posted to
			// the event thread, where Swing models must be changed.
			SwingUtilities.invokeLater(new Runnable() {
				public void run()
				{
					tableM.addRow(data);
					lblTableInfo.setText(tableM.getRowCount()+" rows");
				}
			});
		}
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
	};
	
	
	/**
	 * The six event columns. The main log adds a seventh for stack traces, while the example table
	 * in RecordStackTraces uses only these six.
	 */
	class TableModel extends DefaultTableModel
	{
		private static final long serialVersionUID = -6012754660671837441L;
		TableModel()
		{
			addColumn("timestamp");
			addColumn("object idhash");
			addColumn("object class");
			addColumn("change-kind");
			addColumn("member name");
			addColumn("member value");
		}
		/**
		 * Returns the model's own row vector, not a copy, so callers must not change it.
		 */
		Vector<Object> getRow(int r)
		{
			return (Vector<Object>) this.getDataVector().get(r);
		}
	}
	
	class TableListener implements ListSelectionListener
	{
		public void valueChanged(ListSelectionEvent e)
		{
			ListSelectionModel selectionModel = (ListSelectionModel)(e.getSource());
			// The lead index is the row most recently clicked or moved to, even when several rows
			// are selected.
			int index = selectionModel.getLeadSelectionIndex();
			String info = readStackTraceFromRow(index);
			rowDetails.setText(info);
		}
		
		String readStackTraceFromRow(int r)
		{
			StringBuilder str = new StringBuilder();
			Object stackinfo = tableM.getValueAt(r, 6);
			if (stackinfo instanceof StackTraceElement[])
			{
				StackTraceElement[] trace = (StackTraceElement[]) stackinfo;
				// Frames 0 to 2 (append, the tracing callback and its caller) are skipped and at
				// most frames 3 to 19 are shown: a 50-frame trace prints 17 lines and then "30
				// more...".
				int limit = Math.min(20, trace.length);
				for(int i=3; i<limit; ++i)
				{
					StackTraceElement element = trace[i];
					str.append(element.getClassName()).append(".").append(element.getMethodName());
					str.append("(").append(element.getFileName()).append(":").append(element.getLineNumber()).append(")");
					str.append("\n");
				}
				str.append(trace.length-limit).append(" more...");
				return str.toString();
			}
			else
				return "stacktrace was not recorded";
		}
	}
	
	TableRenderer tableRenderer = new TableRenderer();
	
	List<Integer> rowsToHighlight = new ArrayList<>();
	
	class TableRenderer extends DefaultTableCellRenderer
	{
		private static final long serialVersionUID = -5755194312773663869L;

		@Override
		public Component getTableCellRendererComponent(JTable jtable, Object val, boolean selected, boolean focused, int r, int c)
		{
			boolean highlight = rowsToHighlight.contains(r);
			// Must come before the super call: DefaultTableCellRenderer keeps a colour set through
			// setBackground as its unselected background, and null restores the table's own
			// colour. Selected rows still use the selection colour.
			setBackground(highlight ? Color.CYAN : null);
			super.getTableCellRendererComponent(jtable, val, selected, focused, r, c);
			return this;
		}
	}

	TableListener tableListener = new TableListener();
	JTable		table;
	TableModel  tableM;
	
	class RecordStackTraces extends JPanel
	{
		private static final long serialVersionUID = -5331309770413095108L;
		
		/**
		 * The html prefix lets the long checkbox text wrap.
		 */
		JCheckBox chkRecordStackTraces = new JCheckBox("<html>For events that look like below, record their stack traces");

		TableModel queryByExampleModel;
		JTable queryByExample;
		
		RecordStackTraces()
		{
			queryByExampleModel = new TableModel();
			queryByExample = new JTable(queryByExampleModel);
			
			Box buttons = Box.createHorizontalBox();
			buttons.add(chkRecordStackTraces);
			buttons.add(Box.createGlue());
			buttons.add(new JButton(actLess));
			buttons.add(new JButton(actMore));
			
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			add(buttons);
			add(new JScrollPane(queryByExample));
			
			// The scroll pane already wraps the table here, so getParent is its viewport; a
			// preferred height of 70 keeps the example table a few rows tall.
			queryByExample.getParent().setPreferredSize(new Dimension(50,70));
			// A row with all cells empty matches every event, so ticking the checkbox before
			// filling in this initial row records a trace for each event.
			queryByExampleModel.addRow(new Object[0]);
		}
		
		AbstractAction actMore = new AbstractAction("more") {
			private static final long	serialVersionUID	= -1635158785890600185L;
			public void actionPerformed(ActionEvent e)
			{
				queryByExampleModel.addRow(new Object[0]);
			}
		};
		
		AbstractAction actLess = new AbstractAction("less") {
			private static final long	serialVersionUID	= 2248628928209036803L;
			public void actionPerformed(ActionEvent e)
			{
				// The guard allows removing rows until none remain, after which accept rejects
				// every event.
				if (queryByExampleModel.getRowCount () > 0)
					queryByExampleModel.removeRow(queryByExampleModel.getRowCount ()-1);
			}
		};
		
		/**
		 * Scratch array reused for each example row, sized once to the example model's six
		 * columns, so the stack column of data is never compared.
		 */
		Object[] temp;
		
		/**
		 * Returns true if recording is ticked and at least one example row matches; the rows are
		 * tried in order and the first match ends the search.
		 */
		boolean accept(Object[] data)
		{
			if (temp == null)
				temp = new Object[queryByExampleModel.getColumnCount ()];
			if (chkRecordStackTraces.isSelected ())
			{
				int nRows = queryByExampleModel.getRowCount();
				for(int r=0; r<nRows; ++r)
				{
					Vector<Object> row = queryByExampleModel.getRow (r);
					row.copyInto (temp);
					if (matches(data, temp))
						return true;
				}
				return false;
			}
			else
				return false;
		}
		
		/**
		 * Null or empty wanted cells are wildcards, and the others must equal the actual value as
		 * a string. An example row holding only "added" in the change-kind column matches every
		 * structural addition, and an id hash typed as 12345 matches the Integer 12345.
		 */
		boolean matches (Object[] actual, Object[] wanted) 
		{
			int n = wanted.length;
			for(int c=0; c<n; ++c)
				if (wanted[c] != null && !"".equals (wanted[c]))
				{
					if (!wanted[c].equals (String.valueOf (actual[c])))
						return false;
				}
			return true;
		}
	}
	
	RecordStackTraces pnlRecordStackTraces;
	
	
	class TableTools extends JPanel
	{
		private static final long serialVersionUID = 4273218840187079832L;
		
		/**
		 * Ticking this installs the tracing hook and unticking it clears the hook.
		 */
		JCheckBox chkEnableTracing = new JCheckBox("Enable Change-Event Log");
		
		TableTools()
		{
			setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

			add(chkEnableTracing);

			chkEnableTracing.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e)
				{
					boolean on = (e.getStateChange() == ItemEvent.SELECTED);
					enableTracing(on);
				}
			});
		}
	}
	
	class TableSearchPanel extends JPanel
	{
		private static final long serialVersionUID = -1554127567501271021L;

		JTextField txtSearch = new JTextField(20);
		JLabel lblInfo = new JLabel();
		JButton btnFind;
		JButton btnFwd;
		JButton btnBkw;

		TableSearchPanel()
		{
			btnFind = new JButton(actFind);
			btnBkw = new JButton(actBackward);
			btnFwd = new JButton(actForward);
			
			setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

			add(txtSearch);
			add(lblInfo);
			add(btnFind);
			add(btnBkw);
			add(btnFwd);
		}
		
		/**
		 * Find assigns this same list to rowsToHighlight, so both always refer to the results of
		 * the last search.
		 */
		List<Integer> matchingRows = new ArrayList<>();
		
		AbstractAction actFind = new AbstractAction("Find"){
			private static final long serialVersionUID = 6997659475381857396L;
			public void actionPerformed(ActionEvent e)
			{
				// Searching "Foo" over three rows whose class column reads "FooBo" gives three
				// entries; a row matching in two columns appears twice.
				matchingRows = findAll(txtSearch.getText());
				lblInfo.setText(matchingRows.size()+" rows matching");
				rowsToHighlight = matchingRows;
				table.repaint();
			}
		};
		
		AbstractAction actBackward = new AbstractAction("<"){
			private static final long serialVersionUID = 903671651951258656L;
			public void actionPerformed(ActionEvent e)
			{
				// getSelectedRow returns -1 when nothing is selected, so this action then finds no
				// earlier match, while the forward action starts from the first entry.
				int selRow = table.getSelectedRow ();
				// Picks the last entry in list order that lies above the selection. findAll lists
				// the matches column by column, so the row reached follows that order.
				for(int i=matchingRows.size()-1; i>=0; --i)
				{
					int match = matchingRows.get (i);
					if (match < selRow)
					{
						table.setRowSelectionInterval (match, match);
						table.scrollRectToVisible (new Rectangle(table.getCellRect (match, 0, true)));
						break;
					}
				}
			}
		};
		
		AbstractAction actForward = new AbstractAction(">"){
			private static final long serialVersionUID = -5542488952579093978L;
			public void actionPerformed(ActionEvent e)
			{
				int selRow = table.getSelectedRow ();
				int n = matchingRows.size();
				for(int i=0; i<n; ++i)
				{
					int match = matchingRows.get (i);
					// Picks the first entry in list order that lies below the selection, then
					// selects that row and scrolls it into view.
					if (match > selRow)
					{
						table.setRowSelectionInterval (match, match);
						table.scrollRectToVisible (new Rectangle(table.getCellRect (match, 0, true)));
						break;
					}
				}
			}
		};

		/**
		 * Tests every cell with a plain substring match. The result is grouped by column, not
		 * sorted by row.
		 */
		List<Integer> findAll (String search)
		{
			List<Integer> ret = new ArrayList<>();
			int nCols = tableM.getColumnCount ();
			int nRows = tableM.getRowCount ();
			for(int c=0; c!=nCols; ++c)
			{
				for(int r=0; r!=nRows; ++r)
				{
					Object val = tableM.getValueAt (r, c);
					// Null cells compare as "null", and an empty search matches every cell: 3 rows
					// and 7 columns give 21 entries.
					if (String.valueOf(val).contains (search))
						ret.add(r);
				}
			}
			return ret;
		}
	}
	
	class TableSaveToFile extends JPanel
	{
		private static final long serialVersionUID = -1596591411468395354L;

		JLabel lblSaveToFile = new JLabel(" ");
		JTextField txtSaveToFile = new JTextField(20);
		JButton btnSaveToFile;
		
		TableSaveToFile()
		{
			btnSaveToFile = new JButton(actSaveToFile);
			
			Box line1 = Box.createHorizontalBox();
			line1.add(new JLabel("Save selected rows to"));
			line1.add(txtSaveToFile);
			line1.add(btnSaveToFile);
			
			Box line2 = Box.createHorizontalBox();
			line2.add(lblSaveToFile);
			
			setLayout(new GridLayout(2, 0));
			add(line1);
			add(line2);
		}
		
		AbstractAction actSaveToFile = new AbstractAction("as tab-csv") {
			private static final long serialVersionUID = -895470440785341585L;
			public void actionPerformed(ActionEvent e)
			{
				lblSaveToFile.setText("Saving...");
				// Row indices come from the view, and the cells are read through the table rather
				// than the model.
				int[] selectedRows = table.getSelectedRows();
				if (selectedRows.length > 0)
				{
					String fname = txtSaveToFile.getText();
					// FileWriter replaces the file's contents, and try-with-resources closes it
					// even when a write fails.
					try (FileWriter fw = new FileWriter(fname))
					{
						for (int r : selectedRows)
						{
							int nCols = table.getColumnCount();
							for (int c=0; c<nCols; ++c)
							{
								if (c!=0)
									fw.write("\t");
								// The stack column is written as the array's toString, or as
								// "null" when no trace was recorded.
								fw.write(String.valueOf(table.getValueAt (r, c)));
							}
							fw.write ("\n");
						}
						lblSaveToFile.setText("Saved to "+fname);
					}
					catch (IOException exc)
					{
						// A file name that cannot be opened, including an empty one, ends up here,
						// and the error is shown in the label.
						lblSaveToFile.setText("Saving failed: "+exc.toString());
					}
				}
				else
				{
					lblSaveToFile.setText("Can't save: No rows selected");
				}
			}
		};
		
	}
	
	
	/**
	 * A tree node holding the association kind, a display name and the value a getter returned.
	 * Its child list is computed on first use and kept until clearCache.
	 */
	class Node
	{
		/**
		 * Either "" for values from plain getters or "ent" for entity getters; this is the first
		 * sort key among siblings.
		 */
		String	by;
		String	objName;
		Object	obj;
		BusinessObject	bo;
		/**
		 * Sentinel stored as obj for entity links, which the renderer detects by reference.
		 */
		static final String ENTITYREF = "A link to one or more entities";
		/**
		 * A null list means the children have not been computed yet, and an empty list means the
		 * node is a leaf.
		 */
		List<Node>	children;
		
		Node (String assocType, String name, Object o)
		{
			by = assocType;
			objName = name;
			obj = o;
			if (o instanceof BusinessObject)
				bo = (BusinessObject) o;
		}
		
		void clearCache()
		{
			children = null;
		}
	}

	AbstractAction actRefreshTree = new AbstractAction("Refresh below selected Node"){
		private static final long serialVersionUID = 138757585263633064L;
		public void actionPerformed(ActionEvent e)
		{
			// drop the cached children and fire a structure change so the tree re-reads them
			TreePath selectionPath = tree.getSelectionPath ();
			if (selectionPath != null)
			{
				Node selectedNode = (Node) selectionPath.getLastPathComponent ();
				// Clearing the cache makes getChildren rebuild the child Nodes, so the old subtree
				// below the node is dropped, and the event makes the JTree ask for the children
				// again.
				selectedNode.clearCache ();
				tm.valueForPathChanged (selectionPath, selectedNode);
			}
		}
	};
	
	class TreeModel implements javax.swing.tree.TreeModel
	{
		/**
		 * Field initialisers run before the constructor body, so the outer content must already be
		 * set here.
		 */
		BusinessObject rootBo = new RootBo();
		
		Node root;

		private Comparator<Node>	childrenSorter;

		// can also use new CopyOnWriteArrayList<TreeModelListener>(); for a thread-safe list
		private List<TreeModelListener>	modelListeners;
		
		TreeModel()
		{
			root = new Node("", "Bundle", rootBo);

			childrenSorter = new Comparator<Node>() {
				public int compare(Node o1, Node o2)
				{
					// "" sorts before "ent", so plain values come before entity links, and names
					// then sort as strings: "Foo[10]" comes before "Foo[2]".
					int x = o1.by.compareTo(o2.by);
					if (x==0) 
						x = o1.objName.compareTo(o2.objName);
					return x;
				}
			};
			
			// Listener registration is wrapped in a synchronized list; valueForPathChanged
			// iterates over it directly.
			modelListeners = Collections.<TreeModelListener> synchronizedList(new ArrayList<TreeModelListener>());
		}

		class RootBo extends BusinessObject
		{
			RootBo()
			{
				super(content);
			}

			@Override
			public Object getCastorObject()
			{
				return storageObject;
			}

			// a public "gettrue" getter, so the tree lists the bundle's entities below the root
			public List<Entity> gettrueEntity()
			{
				return content.entities();
			}
		}

		@Override
		public Object getRoot()
		{
			return root;
		}

		/**
		 * Builds and caches a node's children, reading only nodes that hold a BusinessObject.
		 * Other values, including null, become leaves.
		 */
		private List<Node> getChildren(Object parent)
		{
			Node node = (Node) parent;
			if (node.children == null)
			{
				// calculate children
				node.children = new ArrayList<Node>();
				if (node.bo != null)
				{
					// reflect
					Method[] allMethods = node.bo.getClass().getMethods();
					for (Method m : allMethods)
					{
						if (m.getName().startsWith("gettrue"))
						{
							// yes, it's a getter
							if (m.getParameterTypes().length == 0)
							{
								// and it takes no arguments
								{
									String name = m.getName().substring("gettrue".length());
									// Getters declaring UnknownEntityException are never invoked;
									// each one yields a single "ent" node holding the sentinel.
									if (Arrays.asList(m.getExceptionTypes()).contains(
											UnknownEntityException.class))
									{
										// it's an entity getter
										addToCollection(node.children, "ent", name, Node.ENTITYREF);
									}
									else
									{
										// it's a normal BO
										try
										{
											// If invocation fails, the failure is printed and no
											// node is added for this getter.
											Object result = m.invoke(node.bo);
											addToCollection(node.children, "", name, result);
										}
										catch (IllegalAccessException | IllegalArgumentException
												| InvocationTargetException exc)
										{
											System.err.println(this + ": invoking getter failed: "+node.bo+"#"+m+" due to "+exc);
										}
									}
								}
							}
							else
							{
								// A getter that takes arguments is reported and skipped.
								System.err.println(this + ": ignoring this strange getter: "+node.bo+"#"+m);
							}
						}
					}
					Collections.sort(node.children, childrenSorter);
				}
			}
			return node.children;
		}

		// for the easy bit: something went in, a Node must be produced
		// also: if a Collection appears collapse into an array
		protected void addToCollection(Collection<Node> c, String assocType, String name, Object o)
		{
			// flatten Collections into arrays, and array sub-elements into really plain objects
			if (o instanceof Collection)
			{
				// A collection becomes an array, so an empty result adds no node at all, while a
				// null result adds one leaf with a null value.
				o = ((Collection) o).toArray();
			}
			if (o instanceof Object[])
			{
				Object[] array = (Object[]) o;
				for(int i=0; i<array.length; ++i)
				{
					// Each element is named by its index, so nested arrays give names like
					// "Foo[1][0]", while primitive arrays are not Object[] and stay a single node.
					addToCollection(c, assocType, name+"["+i+"]", array[i]);
				}
			}
			else
			{
				c.add(new Node(assocType, name, o));
			}
		}
		
		@Override
		public Object getChild(Object parent, int index)
		{
			return getChildren(parent).get(index);
		}

		@Override
		public int getIndexOfChild(Object parent, Object child)
		{
			// Nodes use identity equality, so only the same cached instance is found; otherwise -1
			// is returned.
			return getChildren(parent).indexOf(child);
		}

		@Override
		public int getChildCount(Object parent)
		{
			return getChildren(parent).size();
		}

		@Override
		public boolean isLeaf(Object node)
		{
			// Asking whether a node is a leaf computes its children, so painting a node runs its
			// getters.
			if (getChildCount(node) == 0)
				return true;
			return false;
		}
		
		@Override
		public void addTreeModelListener(TreeModelListener l)
		{
			modelListeners.add(l);
		}
		
		@Override
		public void removeTreeModelListener(TreeModelListener l)
		{
			modelListeners.remove(l);
		}

		@Override
		public void valueForPathChanged(TreePath path, Object newValue)
		{
			// The event carries the whole path and is sent as a structure change, so listeners
			// reload everything below that node.
			TreeModelEvent evt = new TreeModelEvent(this, path);
			// sense it in expensive way
			for (TreeModelListener l : modelListeners)
			{
				l.treeStructureChanged(evt);
			}
		}

	}
	
	class TreeRenderer extends DefaultTreeCellRenderer
	{
		private static final long serialVersionUID = -1378531499520094047L;

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object val, boolean selected,
				boolean expanded, boolean leaf, int row, boolean focused)
		{
			// super receives the node's value, then its text is replaced with the association in
			// italics, the name in bold and a description of the value's type.
			Node node = (Node) val;
			// let super do its work
			super.getTreeCellRendererComponent(tree, node.obj, selected, expanded, leaf, row, focused);
			
			// then customize the outcome
			String assoc = node.by;
			String name = node.objName;
			String type = MiscUtils.packageClassnameHash(node.obj);
			// The sentinel is detected by reference; only entity-link nodes hold this exact String
			// object.
			if (node.obj == Node.ENTITYREF)
				type = "<i>skipped</i>";

			String text = "<html><i>"+assoc+"</i> <b>"+name+"</b> "+type;
			setText(text);
			setIcon(null);
			return this;
		}
	}
	
	class TreeListener implements TreeSelectionListener
	{
		@Override
		public void valueChanged(TreeSelectionEvent e)
		{
			TreePath newLeadSelectionPath = e.getNewLeadSelectionPath();
			if (newLeadSelectionPath != null)
			{
				Object lead = newLeadSelectionPath.getLastPathComponent();
				Node node = (Node) lead;
				// String.valueOf shows "null" for nodes whose getter returned null.
				text.setText(String.valueOf(node.obj));
			}
		}
	}
	
	/**
	 * Daemon thread that reads the datamodel every 5 seconds until it is
	 * interrupted.
	 */
	class Thread extends java.lang.Thread
	{
		Apdm_to_BO.BoBundle	datamodel;
		Thread(Apdm_to_BO.BoBundle content)
		{
			super(ModelDebugger.class.getSimpleName());
			// Being a daemon, the thread does not keep the JVM running after the windows close.
			setDaemon(true);
			datamodel = content;
		}
		
		@Override
		public void run()
		{
			try
			{
				while(true)
				{
					sleep(5000);
					accessDataModel();
				}
			}
			catch (InterruptedException e)
			{
				// nothing
			}
		}
		
		protected void accessDataModel()
		{
			// Only calls hashCode on the bundle every five seconds; the result is discarded.
			datamodel.hashCode();
		}
		
	}
}
