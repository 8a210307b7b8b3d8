/*
 * Read-only table model over a list of File objects, shown as a row-number column and a file-name
 * column. It fires no events itself, so TuneTable.tableChanged must follow setValues.
 */
package au.com.ralmefen.pip.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.table.AbstractTableModel;

public class TuneTableModel
        extends AbstractTableModel
{
	private static Logger logger = Logger.getLogger(TuneTableModel.class.getName());
	
	List sounds = new ArrayList();
	
    final String[] names = {"#", "Name"};


	public TuneTableModel(List l)
	{
		super();
		this.sounds = l;
	}

	public void setValues(List result) {
		this.sounds = result;
	}

	public int getIdxOf(File thisFile) {
		return sounds.indexOf(thisFile);
	}
	public File getValueAtRow(int row)
	{
		return (File) sounds.get(row);
	}
	
    public int getColumnCount() {return names.length;}
    public int getRowCount() {return sounds.size();}
    public Object getValueAt(int row, int col)
	{
		if(col == 0)
		{
			// Row numbers start at zero.
			return new Integer(row);
		}
		else if(col == 1)
		{
			Object o = sounds.get(row);
			// Entries that are not File objects show an empty cell.
			if(o instanceof File)
			{
				return ((File) o).getName();
			}
		}
		return null;
	}
    public String getColumnName(int col)
	{
		return names[col];
	}
    public Class getColumnClass(int c)
	{
		// Reporting Integer for the "#" column lets JTable render it as a number.
		return c == 0 ? Integer.class : String.class;
	}
    public boolean isCellEditable(int r, int c) {return false;}
    public void setValueAt(Object aValue, int row, int column) {}

}
