/*
 * Declares an empty public class with no members.
 */
package NUCLEO;

public class restaurarBackupMySQL {

}
