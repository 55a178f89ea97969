package ggs.shared;

/**
 * interface to generate specific, subclasses of Table.
 * 
 */
public interface TableCreator {

    /**
     * generate a new table.
     * 
     * @return just the table
     */
    public Table newTable();

    /**
     * return name of generator.
     * 
     * @return the name
     */
    public String getName();

    /**
     * return login of generator.
     * 
     * @return the name
     */
    public String getLogin();
}
