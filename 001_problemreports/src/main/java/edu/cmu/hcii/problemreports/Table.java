/*
 * Holds the column names, a name-to-index map and the rows read from comma-separated files. The
 * first file read sets the columns, and each later file only adds rows. filter builds a new Table
 * over the matching Row objects, sharing this table's column vector rather than rereading
 * anything.
 */
package edu.cmu.hcii.problemreports;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;

/**
 * A table of rows read from comma-separated files.
 */
public class Table implements Iterable<Row> {

    private Vector<String> columns;
    private Hashtable<String, Integer> columnsByName;
    private Vector<Row> rows;

    public Table(File newFile) {
       rows = new Vector<Row>(300000);
       addRows(newFile);
   }
    
    /**
     * Used by filter: the given vectors are kept as passed, not copied. The name index is rebuilt
     * from them, and if two columns share a name, the later index replaces the earlier.
     */
    public Table(Vector<String> columns, Vector<Row> rows) {
       this.rows = rows;
       this.columns = columns;
       
       // Build the columns by name index.
       columnsByName = new Hashtable<String, Integer>();
       int columnNumber = 0;
       for(String s : columns) { 
          columnsByName.put(s, columnNumber++);
       }
    }

    /**
     * A row is kept only if every expression whose field value is non-null matches the whole
     * value, so a null value never excludes a row. matches() needs a full match, so "crash" does
     * not match "a crash"; ".*crash.*" does. An empty list keeps every row.
     */
    public Table filter(Vector<FieldExpression> expressions) {
       Vector<Row> filteredRows = new Vector<Row>();
       
       // --- Go through each row and see if it matches each expression ---
       
       // For each row...
       for(Row row : rows) {
          boolean matches = true;
         
          // For each expression...
          for(FieldExpression expression : expressions) {
             
             // Get the value of the field for the row
             String value = row.getValueInColumnNamed(expression.fieldName);
             
             // If the pattern doesn't match, mark that the row doesn't match and quit.
             if(value != null) {
                Matcher matcher = expression.pattern.matcher(value);
                if(!matcher.matches()) {
                   matches = false;
                   break;
                }
             }
          }
          
          // If we had no mismatches, add the row to the results vector.
          if(matches) filteredRows.add(row);
       }
       return new Table(columns, filteredRows);
    }
    
    public void addRows(File file) {
       
       System.err.print("Reading " + file.getName());

       try {
          BufferedReader reader = new BufferedReader(new FileReader(file));
          
          // Read the columns if necessary
          String columnString = reader.readLine();
          // Only the first file read sets the columns. The header is split on plain commas, so a
          // quoted column name containing a comma would become two columns.
          if(columns == null) {
             columns = new Vector<String>();
             columnsByName = new Hashtable<String, Integer>();
             int columnNumber = 0;
             for(String s : columnString.split(",")) { 
                columns.add(s);
                columnsByName.put(s, columnNumber++);
             }
          }
          
          // Read each row
          int lineNumber = 0;
          String line = null;
          do {
             lineNumber++;
             // One dot per thousand lines shows progress, and each remaining line becomes exactly
             // one row.
             if(lineNumber%1000==0) System.err.print(".");
             line = reader.readLine();
             if(line != null) {
                addRow(line);
             }
          } while(line != null);
          reader.close();
       }
       catch (FileNotFoundException e) {
          System.err.println("Couldn't find a file named " + file.getAbsolutePath());
          System.exit(0);
       }
       catch (IOException e) {
          System.err.println("Couldn't read the file.");
          e.printStackTrace();
          System.exit(0);
       }  
       
       System.err.println("done.");
       
    }

    // --- BASIC ACCESSOR METHODS ---
    
    public int getColumnCount() { return columns.size(); }
    public int getRowCount() { return rows.size(); }
    
    public int getNumberOfColumnNamed(String name) {
       Integer i = columnsByName.get(name);
       if(i==null) return -1;
       return i.intValue();
    }

    public Iterator<String> getColumns() {
       return columns.iterator();
    }
    
    /**
     * Needs at least one column, since lastElement throws NoSuchElementException on an empty
     * vector.
     */
    public String getCommaSeparatedColumns() {
       String string = "";
       for(int i=0; i<columns.size()-1; i++)
          string += columns.get(i) + ",";
       string += columns.lastElement();
       return string;
    }
    
    public void addRow(String rowString) {
        rows.add(new Row(this, rowString));
    }
    
    public Row getRow(int i) { return rows.get(i); }
    
    public Iterator<Row> iterator() {
       return rows.iterator();
    }
    
    public static Table constructTableFromFile(File newFile) {
        return null;
    }

}
