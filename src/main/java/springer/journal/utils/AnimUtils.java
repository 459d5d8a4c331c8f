/*
 * Declares a public class with no fields or methods, so it offers nothing to call.
 */
package springer.journal.utils;

public  class AnimUtils{

}
