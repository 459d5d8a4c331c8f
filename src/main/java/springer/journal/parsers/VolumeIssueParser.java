/*
 * Walks a parsed volume-and-issue DOM document and fills a single VolumeContentBean with journal
 * details, the publisher name, the online-first article count, topical collections, and a list of
 * volumes that each hold their issues. parse descends one level at a time, looks only at direct
 * children and matches them by exact node name, prefix included. It hands the JournalInfo,
 * TopicalCollections and meta:Volumes subtrees to private helpers, which write into the same bean.
 * After the walk, parse reads the finished volume list to set the first and last volume ids and
 * years, so the helpers must have run before that step.
 */
package springer.journal.parsers;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import springer.journal.beans.IssueBean;
import springer.journal.beans.MainBean;
import springer.journal.beans.TopicalCollectionBean;
import springer.journal.beans.VolumeBean;
import springer.journal.beans.VolumeContentBean;

public class VolumeIssueParser {

	private Document mDocument = null;

	public VolumeIssueParser(Document document) {
		mDocument = document;
	}

	/**
	 * Whitespace between elements shows up as text nodes named #text, so the name checks at each
	 * level also skip those nodes. Elements under unexpected parents are never reached.
	 */
	public MainBean parse() {
		VolumeContentBean data = new VolumeContentBean();
		Element rootElement = mDocument.getDocumentElement();
		NodeList rootNodeList = rootElement.getChildNodes();
		int rootNodeListCount = rootNodeList.getLength();
		for (int i = 0; i < rootNodeListCount; i++) {
			Node rootNodeListItem = rootNodeList.item(i);
			if (rootNodeListItem.getNodeName().equals("Publisher")) {
				NodeList publisherNodeList = rootNodeListItem.getChildNodes();
				int publisherNodeListCount = publisherNodeList.getLength();
				for (int j = 0; j < publisherNodeListCount; j++) {
					Node publisherNodeListItem = publisherNodeList.item(j);
					if (publisherNodeListItem.getNodeName().equals("PublisherInfo")) {
						NodeList publisherInfoNodeList = publisherNodeListItem.getChildNodes();
						int publisherInfoNodeCount = publisherInfoNodeList.getLength();
						for (int k = 0; k < publisherInfoNodeCount; k++) {
							Node publisherInfoNodeListItem = publisherInfoNodeList.item(k);
							if (publisherInfoNodeListItem.getNodeName().equals("PublisherName")) {
								// getTextContent joins the text of every descendant. If
								// PublisherName appears more than once, the last one wins.
								data.setmPublisherName(publisherInfoNodeListItem.getTextContent());
							}
						}
					} else if (publisherNodeListItem.getNodeName().equals("meta:Info")) {
						NodeList metaInfoNodeList = publisherNodeListItem.getChildNodes();
						int metaInfoNodeListCount = metaInfoNodeList.getLength();
						for (int l = 0; l < metaInfoNodeListCount; l++) {
							Node metaInfoNode = metaInfoNodeList.item(l);
							// TopicalCollections is matched without the meta: prefix while its
							// sibling meta:Volumes carries it, so each name must match the source
							// document exactly.
							if (metaInfoNode.getNodeName().equals("TopicalCollections")) {
								parseTopicalCollection(data, metaInfoNode);
							}

							if (metaInfoNode.getNodeName().equals("meta:Volumes")) {
								parseVolume(data, metaInfoNode);
							}

						}
					} else if (publisherNodeListItem.getNodeName().equals("Journal")) {
						NodeList journalNodeList = publisherNodeListItem.getChildNodes();
						int journalNodeListCount = journalNodeList.getLength();
						for (int o = 0; o < journalNodeListCount; o++) {
							Node journalNode = journalNodeList.item(o);
							if (journalNode.getNodeName().equals("JournalInfo")) {
								parseJournalInfo(data, journalNode);
							}
						}
					}
				}
			} else if (rootNodeListItem.getNodeName().equals("OnlineFirstArticleCount")) {
				// The count is stored as raw text and is not parsed as a number, so no format
				// check happens here.
				data.setmOnlineFirstArticleCount(rootNodeListItem.getTextContent());
			}
		}
		// Volumes come newest first, so the last one is the journal's first volume.
		int volumeCount = data.getmVolumeBeans().size();
		// With no meta:Volume elements, the four range fields are left unset. Example: volumes
		// read in the order 12, 11, 10 make index 2 (volume 10) the source of the first id and
		// start year, taken from its startId and year. Index 0 (volume 12) supplies the end id and
		// end year, taken from its endId and year.
		if (volumeCount > 0) {
			VolumeBean firstVolume = data.getmVolumeBeans().get(volumeCount - 1);
			VolumeBean endVolume = data.getmVolumeBeans().get(0);
			data.setmFirstVolumeId(firstVolume.getStartId());
			data.setmStartYear(firstVolume.getYear());
			data.setmEndVolumeId(endVolume.getEndId());
			data.setmEndYear(endVolume.getYear());
		}

		return data;
	}

	/**
	 * Each recognised child name fills one field of the bean. Unknown children are ignored, and a
	 * repeated name overwrites the earlier value.
	 */
	private void parseJournalInfo(VolumeContentBean pVolumeContent, Node pJournalInfoNode) {
		NodeList journalInfoChildrenList = pJournalInfoNode.getChildNodes();
		int journalInfoChildrenListCount = journalInfoChildrenList.getLength();
		for (int p = 0; p < journalInfoChildrenListCount; p++) {
			Node journalInfoChildNode = journalInfoChildrenList.item(p);
			String journalInfoChildNodeName = journalInfoChildNode.getNodeName();
			if (journalInfoChildNodeName.equals("JournalID")) {
				pVolumeContent.setmJournalId(journalInfoChildNode.getTextContent());
			} else if (journalInfoChildNodeName.equals("Editor-in-Chief")) {
				pVolumeContent.setmEditorChief(journalInfoChildNode.getTextContent());
			} else if (journalInfoChildNodeName.equals("JournalPrintISSN")) {
				pVolumeContent.setmPrintIssn(journalInfoChildNode.getTextContent());
			} else if (journalInfoChildNodeName.equals("JournalElectronicISSN")) {
				pVolumeContent.setmElectronicIssn(journalInfoChildNode.getTextContent());
			} else if (journalInfoChildNodeName.equals("JournalTitle")) {
				pVolumeContent.setmJournalTitle(journalInfoChildNode.getTextContent());
			} else if (journalInfoChildNodeName.equals("JournalSubTitle")) {
				pVolumeContent.setmJournalSubTitle(journalInfoChildNode.getTextContent());
			} else if (journalInfoChildNodeName.equals("JournalAbbreviatedTitle")) {
				pVolumeContent.setmJournalAbbTitle(journalInfoChildNode.getTextContent());
			}
		}

	}

	/**
	 * A TopicalCollectionBean is created for each child, but only those created for
	 * TopicalCollection elements reach the content bean. A collection with no Name or Title child
	 * is still added, with that field unset.
	 */
	private void parseTopicalCollection(VolumeContentBean volumeContentBean, Node pNode) {
		NodeList nodeList = pNode.getChildNodes();
		int nodeListCount = nodeList.getLength();
		for (int k = 0; k < nodeListCount; k++) {
			TopicalCollectionBean topicalCollectionBean = new TopicalCollectionBean();
			Node nodeListChildNode = nodeList.item(k);
			if (nodeListChildNode.getNodeName().equals("TopicalCollection")) {
				NodeList collectionChildList = nodeListChildNode.getChildNodes();
				for (int l = 0; l < collectionChildList.getLength(); l++) {
					Node collectionChild = collectionChildList.item(l);
					if (collectionChild.getNodeName().equals("Name")) {
						topicalCollectionBean.setName(collectionChild.getTextContent());
					}
					if (collectionChild.getNodeName().equals("Title")) {
						topicalCollectionBean.setTitle(collectionChild.getTextContent());
					}
				}
				volumeContentBean.addTopicalCollectionBeanToList(topicalCollectionBean);
			}
		}
	}

	/**
	 * Each meta:Volume becomes one VolumeBean. It is added to the content bean after all of its
	 * issues, in document order, and parse relies on that order to find the first and last volume.
	 */
	private void parseVolume(VolumeContentBean volumeContentBean, Node pNode) {
		NodeList volumeNodeList = pNode.getChildNodes();
		int volumeNodeListCount = volumeNodeList.getLength();
		for (int l = 0; l < volumeNodeListCount; l++) {
			Node volumeNodeListItem = volumeNodeList.item(l);
			if (volumeNodeListItem.getNodeName().equals("meta:Volume")) {
				VolumeBean volumeBean = new VolumeBean();
				NamedNodeMap volumeNamedNodeMap = volumeNodeListItem.getAttributes();
				// Attributes come from a NamedNodeMap, whose order need not follow the document,
				// so every name is tested on each pass. For an attribute node, getTextContent
				// returns its value.
				for (int m = 0; m < volumeNamedNodeMap.getLength(); m++) {
					Node volumeNamedNodeItem = volumeNamedNodeMap.item(m);
					if (volumeNamedNodeItem.getNodeName().equals("startId")) {
						volumeBean.setStartId(volumeNamedNodeItem.getTextContent());
					}
					if (volumeNamedNodeItem.getNodeName().equals("endId")) {
						volumeBean.setEndId(volumeNamedNodeItem.getTextContent());
					}
					if (volumeNamedNodeItem.getNodeName().equals("year")) {
						volumeBean.setYear(volumeNamedNodeItem.getTextContent());
					}
				}
				NodeList issueNodeList = volumeNodeListItem.getChildNodes();
				int issueNodeListCount = issueNodeList.getLength();
				for (int n = 0; n < issueNodeListCount; n++) {
					Node issueNode = issueNodeList.item(n);
					if (issueNode.getNodeName().equals("meta:Issue")) {
						parseIssue(volumeBean, issueNode);
					}
				}
				volumeContentBean.addVolumeBeanToList(volumeBean);
			}
		}
	}

	/**
	 * Builds one IssueBean from the issue's attributes and from its CoverDate and meta:Title
	 * children, then appends it to the volume even when none of these are present. All values stay
	 * strings.
	 */
	private void parseIssue(VolumeBean volumeBean, Node pNode) {
		IssueBean issueBean = new IssueBean();
		NamedNodeMap namedNodeMap = pNode.getAttributes();
		int namedNodeMapCount = namedNodeMap.getLength();
		for (int i = 0; i < namedNodeMapCount; i++) {
			Node namedNode = namedNodeMap.item(i);
			if (namedNode.getNodeName().equals("issueType")) {
				issueBean.setIssueType(namedNode.getTextContent());
			}
			if (namedNode.getNodeName().equals("startId")) {
				issueBean.setStartId(namedNode.getTextContent());
			}
			if (namedNode.getNodeName().equals("endId")) {
				issueBean.setEndId(namedNode.getTextContent());
			}
			if (namedNode.getNodeName().equals("startPage")) {
				issueBean.setStartPage(namedNode.getTextContent());
			}
			if (namedNode.getNodeName().equals("endPage")) {
				issueBean.setEndPage(namedNode.getTextContent());
			}
		}
		NodeList childNods = pNode.getChildNodes();
		int childNodsCount = childNods.getLength();
		for (int j = 0; j < childNodsCount; j++) {
			Node childNode = childNods.item(j);
			// Only Year and Month under CoverDate are read. Other children of CoverDate are
			// skipped.
			if (childNode.getNodeName().equals("CoverDate")) {
				NodeList coverNodeList = childNode.getChildNodes();
				for (int k = 0; k < coverNodeList.getLength(); k++) {
					Node coverNodeListItem = coverNodeList.item(k);
					if (coverNodeListItem.getNodeName().equals("Year")) {
						issueBean.setYear(coverNodeListItem.getTextContent());
					}
					if (coverNodeListItem.getNodeName().equals("Month")) {
						issueBean.setMonth(coverNodeListItem.getTextContent());
					}
				}
			}
			// IssueTitle is read only when it is nested inside meta:Title, not when it is a direct
			// child of the issue.
			if (childNode.getNodeName().equals("meta:Title")) {
				NodeList titleNodeList = childNode.getChildNodes();
				int titleNodeListCount = titleNodeList.getLength();
				for (int k = 0; k < titleNodeListCount; k++) {
					Node titleNodeListItem = titleNodeList.item(k);
					if (titleNodeListItem.getNodeName().equals("IssueTitle")) {
						issueBean.setTitle(titleNodeListItem.getTextContent());
					}
				}
			}
		}
		volumeBean.addToIssueList(issueBean);
	}
}
