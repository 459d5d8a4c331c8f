/*
 * Contract for creator beans: a type code for getCreator and the finished URL.
 */
package springer.journal.url_generator.beans;

public interface UrlCreatorInfoBean
{

    public abstract int getType();

    public abstract String getFinalURL();

}
