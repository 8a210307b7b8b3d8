/*
 * Shows a list of files in a scrollable two-column JTable backed by TuneTableModel, and maps the
 * DELETE key to the player's removeSelection. Callers replace the rows with setModelValues, which
 * swaps the model's list and then fires a full table-changed event. They select a file with
 * positionTo, which does its table work on the Swing event thread.
 */
package au.com.ralmefen.pip.ui;

import au.com.ralmefen.pip.PseudoIntelligentPlayer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.TableModelEvent;

public class TuneTable
        extends JPanel
{
	private static Logger logger = Logger.getLogger(TuneTable.class.getName());
	
	TuneTableModel dataModel = null;
	List sounds = new ArrayList();
	JTable table = null;
	public TuneTable(List l)
	{
		sounds = l;
		setLayout(new BorderLayout());
		setPreferredSize(new Dimension(360, 300));
		setMinimumSize(new Dimension(360, 300));
		setBackground(new Color(51,51,255));

		// Bound for the whole focused window, so DELETE works even when the table itself lacks
		// focus.
		getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("DELETE"), "deleteAction");
		getActionMap().put("deleteAction", new AbstractAction("deleteAction") 
				{ 
					public void actionPerformed(ActionEvent e) 
					{
						PseudoIntelligentPlayer.getInstance().removeSelection();
					}
				});

        dataModel = new TuneTableModel(sounds);
        table = new JTable(dataModel);

        // Relies on TuneTableModel naming its first column "#".
        table.getColumn("#").setMaxWidth(40);
        table.sizeColumnsToFit(JTable.AUTO_RESIZE_OFF);
        table.getTableHeader().setBackground(new Color(204, 204, 255));

		JScrollPane sp = new JScrollPane(table);
        sp.getViewport().setBackground(new Color(204, 204, 255));
	    MatteBorder b2 =	BorderFactory.createMatteBorder(5,5,2,5,new Color(51,51,255));
		EtchedBorder b1 =	new EtchedBorder();
        sp.setBorder(new CompoundBorder(b2,b1));
		add(sp);
	}

	public int[] getSelectedRows() {
		return table.getSelectedRows();
	}
	public int getSelectedRow() {
		return table.getSelectedRow();
	}
	/**
	 * Only enables the inner table and shows or hides its grid; the panel's own enabled state is
	 * left as it is.
	 */
	public void setEnabled(boolean b) {
		table.setEnabled(b);
		table.setShowGrid(b);
	}

	public File getValueAtRow(int selrow) {
		return dataModel.getValueAtRow(selrow);
	}

	public List setModelValues(List result) {
		sounds = result;
		dataModel.setValues(sounds);
		tableChanged();
		return sounds;
	}

	/**
	 * When called off the event dispatch thread it re-posts itself there. On that thread it finds
	 * the file's row by equals and, if the row exists, scrolls it into view and selects only that
	 * row. A file not in the list leaves the selection unchanged.
	 */
	public void positionTo(final File thisFile) {
		if(thisFile == null) return;
		if(EventQueue.isDispatchThread())
		{
			int idx = dataModel.getIdxOf(thisFile);
			if(idx >= 0)
			{
				table.scrollRectToVisible(table.getCellRect(idx,0,true));
				table.setRowSelectionInterval(idx, idx);
			}
			revalidate();
		}
		else
		{
			SwingUtilities.invokeLater(new Runnable(){
				public void run()
				{
					positionTo(thisFile);
				}
			});
		}
	}
	public void tableChanged() {
		table.tableChanged(new TableModelEvent(dataModel));
	}
}
