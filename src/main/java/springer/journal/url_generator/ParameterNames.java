/*
 * Shared query vocabulary for the URL builders. It holds the field names used as q clause keys,
 * the URL parameter names, and the percent-encoded space and double quote that let clauses be
 * pasted straight into the q parameter without further encoding.
 */
package springer.journal.url_generator;

public interface ParameterNames
{
    String Q_JOURNAL = "journal";
    String Q_JOURNAL_ID = "journalid";
    String Q_ISSUE_TYPE = "issuetype";
    String Q_DATE = "date";
    String Q_ISSUE = "issue";
    String Q_VOLUME = "volume";
    String Q_YEAR = "year";
    String Q_TITLE = "title";
    String Q_KEYWORD = "keyword";
    String Q_DOI = "doi";    
    String Q_AUTHOR_NAME = "name";
    
    String Q_TP_COLLECTION = "topicalcollection";


    String Q_SORT = "sort";
    String Q_SORT_BY_DATE_ATTRIBUTE_VALUE = "date";

    String Q_ISSN = "issn";

    String API_KEY = "api_key";
    String QUERY = "q";
    /**
     * Page size and start index parameters; the metadata bean defaults them to 15 and 1.
     */
    String COUNT = "p";
    String INDEX = "s";
    String FORMAT = "format";

    String JOURNAL_ONLINE_FIRST = "JournalOnlineFirst";
    String JOURNAL_ONLINE_FIRST_KEY = "journalOnlineFirst";

    String OR = "OR";

    String AND = "AND";

    String SPACE = "%20";

    String Q_EMPTY = "empty";

    String COLONS = ":";

    String DOUBLE_QUOTES = "%22";

    String LOGICAL_AND = "&";

    String SEPARATOR = "/";

    String QUESTION_MARK = "?";
}
