/*
 * Turns parsed API node trees into model objects for schools, channels, organisations and courses,
 * and into lists of photos, labels, users, HTML blocks, invites, classes and questions. Each
 * top-level parser casts its argument to ApiResponse and reads named child nodes through the
 * StringUtils getters. It hands repeated groups to list helpers, which cast every element to
 * ParentNode and build one model object per element. All methods are static and share no state, so
 * calls can come in any order. A top-level parser catches any exception, prints it and returns
 * whatever it had filled so far.
 */
package com.selritra.paradise.parse;

import static com.selritra.paradise.util.StringUtils.getDouble;
import static com.selritra.paradise.util.StringUtils.getFloat;
import static com.selritra.paradise.util.StringUtils.getInt;
import static com.selritra.paradise.util.StringUtils.getString;

import com.selritra.paradise.model.ArticleSummary;
import com.selritra.paradise.model.Attachment;
import com.selritra.paradise.model.ContentBundle;
import com.selritra.paradise.model.ItemInfo;
import com.selritra.paradise.model.LabelEntry;
import com.selritra.paradise.model.ListingInfo;
import com.selritra.paradise.model.ProfileInfo;
import com.selritra.paradise.model.Product;
import com.selritra.paradise.model.QuestionInfo;
import com.selritra.paradise.model.Range;
import com.selritra.paradise.model.Storefront;
import com.selritra.paradise.model.TagItem;
import com.selritra.paradise.net.data.node.ApiResponse;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.net.data.node.ParentNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stateless holder of static parsing methods; it has no fields.
 */
public class DataParser {

    /**
     * The argument must be an ApiResponse, or the cast fails and an unfilled ProfileInfo comes
     * back. All reads happen before the first setter, so an exception up to the photo parsing
     * leaves the result entirely blank rather than half filled.
     */
    public static ProfileInfo parseSchool(Object ob) {
        ProfileInfo node = new ProfileInfo();
        try {
            ApiResponse data = (ApiResponse) ob;
            String id = getString(data.getNode("school_id"));
            String text = getString(data.getNode("school_name"));
            String icon = getString(data.getNode("school_info"));
            String title2 = getString(data.getNode("section_type"));
            String value = getString(data.getNode("section_name"));
            String code = getString(data.getNode("level"));
            String description = getString(data.getNode("level_name"));
            String prefix = getString(data.getNode("creat_date"));
            String value2 = getString(data.getNode("acc_nbr"));
            // parsed only to validate the value; the result is not stored
            Integer.parseInt(data.getValueByPath("collection_num").toString());
            // Unlike the other fields this goes through getValueByPath and toString. A non-numeric
            // value throws NumberFormatException into the catch below before any setter has run.
            int collection_check = Integer.parseInt(data.getValueByPath("collection_check").toString());
            List<Node> photos = data.getNodesByPath("photo_group");
            List<TagItem> phs = parsePhotos(photos);
            // Response keys land in setters with other names: school_id becomes realName,
            // school_name userName, school_info slug, section_type label, section_name code,
            // level_name description and creat_date createDate.
            node.setRealName(id);
            node.setUserName(text);
            node.setAccNbr(value2);
            // The status is fixed to "0" whatever the response holds.
            node.setStatus("0");
            node.setSlug(icon);
            node.setLabel(title2);
            node.setCode(value);
            node.setLevel(code);
            node.setCreateDate(prefix);
            node.setDescription(description);
            node.setEntries(phs);
            // The address comes from the same response. If it fails, every setter above has
            // already applied, but the revision is never set.
            node.setLocation(AddressParser.parseAddress(data));
            node.setRevision(collection_check);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return node;
    }

    /**
     * Same pattern as parseSchool, for a channel. The argument must be an ApiResponse, and all
     * nested groups are parsed before any setter runs.
     */
    public static ContentBundle parseChannel(Object ob) {
        ContentBundle node = new ContentBundle();
        try {
            ApiResponse data = (ApiResponse) ob;
            String channel_id = getString(data.getNode("channel_id"));
            String channel_name = getString(data.getNode("channel_name"));
            String section_type = getString(data.getNode("section_type"));
            String section_name = getString(data.getNode("section_name"));
            float total_level = getFloat(data.getNode("total_level"));
            int attention_num = getInt(data.getNode("attention_num"));
            int course_num = getInt(data.getNode("course_num"));
            int exhibit_num = getInt(data.getNode("exhibit_num"));
            int authentication = getInt(data.getNode("authentication"));
            String create_date = getString(data.getNode("create_date"));
            String mail = getString(data.getNode("mail"));
            String contacts = getString(data.getNode("contacts"));
            String head_nbr = getString(data.getNode("head_nbr"));
            String head = getString(data.getNode("head"));
            getString(data.getNode("channel_type_name"));
            getString(data.getNode("channel_type_id"));
            String acc_nbr = getString(data.getNode("acc_nbr"));
            int collection_num = getInt(data.getNode("collection_num"));
            int collection_check = getInt(data.getNode("collection_check"));
            List<Node> photos = data.getNodesByPath("photo_group");
            List<Node> orgs = data.getNodesByPath("org_group");
            List<TagItem> ph = parsePhotos(photos);
            List<ItemInfo> or = parseOrgs(orgs);
            // parseInvites and parseHtmlBlocks have no catch of their own. A bad element in either
            // one throws into this method's catch while the bundle is still empty.
            List<ArticleSummary> ivis = parseInvites(data.getNodesByPath("invite"));
            List<Attachment> htmls = parseHtmlBlocks(data.getNodesByPath("htmlgroup"));
            // The mapping is by position, not by name: channel_id goes to realName, section_type
            // to title2, section_name to subtitle, exhibit_num to totalCount, mail to caption,
            // head to summary, head_nbr to author and contacts to source.
            node.setRealName(channel_id);
            node.setUserName(channel_name);
            node.setTitle2(section_type);
            node.setSubtitle(section_name);
            node.setTotalLevel(total_level);
            node.setAttentionNum(attention_num);
            node.setCourseNum(course_num);
            node.setTotalCount(exhibit_num);
            node.setAuthentication(authentication);
            node.setCaption(mail);
            node.setSummary(head);
            node.setAuthor(head_nbr);
            node.setSource(contacts);
            node.setAccNbr(acc_nbr);
            node.setStatus("0");
            node.setCreateDate(create_date);
            node.setEntries(ph);
            node.setTags2(or);
            // Collection counters are stored in paging fields here: collection_num becomes
            // pageSize and collection_check becomes pageNumber.
            node.setPageSize(collection_num);
            node.setPageNumber(collection_check);
            node.setLocation(AddressParser.parseAddress(data));
            node.setLinks(ivis);
            node.setAttachments(htmls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return node;
    }

    /**
     * Builds one ArticleSummary per invite element, in the response's order. Every element must be
     * a ParentNode, or the cast throws to the caller.
     */
    private static List<ArticleSummary> parseInvites(List<Node> list) {
        List<ArticleSummary> rlist = new ArrayList<ArticleSummary>();
        Node n;
        ParentNode node;
        for (Iterator<Node> it = list.iterator(); it.hasNext(); ) {
            n = it.next();
            node = (ParentNode) n;
            int invite_id = getInt(node.getFirstChild("invite_id"));
            String invite_url = getString(node.getFirstChild("invite_url"));
            String invite_photo = getString(node.getFirstChild("invite_photo"));
            String invite_share_url = getString(node.getFirstChild("invite_share_url"));
            String share_title = getString(node.getFirstChild("share_title"));
            String share_summary = getString(node.getFirstChild("share_summary"));
            String share_logo = getString(node.getFirstChild("share_logo"));
            ArticleSummary nm = new ArticleSummary();
            // The keys shift across the summary's fields: invite_url goes to title,
            // invite_share_url to source, invite_photo to author, share_title to summary,
            // share_summary to imageUrl and share_logo to link.
            nm.setSequence(invite_id);
            nm.setTitle(invite_url);
            nm.setSource(invite_share_url);
            nm.setAuthor(invite_photo);
            nm.setSummary(share_title);
            nm.setImageUrl(share_summary);
            nm.setLink(share_logo);
            rlist.add(nm);
        }
        return rlist;
    }

    /**
     * Keeps list order and duplicates, one LabelEntry per element. Exceptions from parseLabel
     * propagate to the caller because there is no catch here.
     */
    public static List<LabelEntry> parseLabels(List<Node> list) {
        List<LabelEntry> rlist = new ArrayList<LabelEntry>();
        Node n;
        ParentNode node;
        for (Iterator<Node> it = list.iterator(); it.hasNext(); ) {
            n = it.next();
            node = (ParentNode) n;
            LabelEntry i = parseLabel(node);
            rlist.add(i);
        }
        return rlist;
    }

    /**
     * A failed read is printed and leaves the later strings at their "" defaults, so any fields
     * still unread stay empty.
     */
    private static LabelEntry parseLabel(ParentNode node) {
        LabelEntry nm = new LabelEntry();
        String label_id = "", label_name = "", label_type_id = "";
        try {
            label_id = getString(node.getFirstChild("label_id"));
            label_name = getString(node.getFirstChild("label_name"));
            label_type_id = getString(node.getFirstChild("label_type_id"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null id gives rank 0. Any other id must be integer text, or parseInt throws out of
        // this method.
        nm.setRank(label_id == null ? 0 : Integer.parseInt(label_id));
        nm.setLabel(label_name);
        nm.setHint(label_type_id);
        return nm;
    }

    /**
     * Fills a ListingInfo from an organisation response. org_logo_path goes to remark, int_used to
     * summary, channel_num to total and collection_check to sortOrder, with the status fixed to
     * "0".
     */
    public static ListingInfo parseOrg(Object ob) {
        ListingInfo node = new ListingInfo();
        try {
            ApiResponse data = (ApiResponse) ob;
            String org_id = getString(data.getNode("org_id"));
            String org_name = getString(data.getNode("org_name"));
            String org_logo_path = getString(data.getNode("org_logo_path"));
            String int_used = getString(data.getNode("int_used"));
            int authentication = getInt(data.getNode("authentication"));
            int attention_num = getInt(data.getNode("attention_num"));
            int collection_num = getInt(data.getNode("collection_num"));
            int collection_check = getInt(data.getNode("collection_check"));
            int channel_num = getInt(data.getNode("channel_num"));
            // The HTML blocks are parsed before any setter. A failure here therefore returns a
            // blank ListingInfo.
            List<Attachment> htmls = parseHtmlBlocks(data.getNodesByPath("htmlgroup"));
            node.setRealName(org_id);
            node.setUserName(org_name);
            node.setRemark(org_logo_path);
            node.setSummary(int_used);
            node.setAuthentication(authentication);
            node.setPageSize(collection_num);
            node.setAttentionNum(attention_num);
            node.setTotal(channel_num);
            node.setStatus("0");
            node.setSortOrder(collection_check);
            node.setItems(htmls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return node;
    }

    /**
     * Builds a course Storefront. The channel, organisation, photo, class and HTML groups are
     * parsed before any field is set, so a failure in any of them returns an empty object.
     */
    public static Storefront parseCourse(Object ob) {
        Storefront node = new Storefront();
        try {
            ApiResponse data = (ApiResponse) ob;
            String course_id = getString(data.getNode("course_id"));
            String course_name = getString(data.getNode("course_name"));
            String introduction = getString(data.getNode("introduction"));
            String excellent_course_name = getString(data.getNode("excellent_course_name"));
            String excellent_course_id = getString(data.getNode("excellent_course_id"));
            int attention_num = getInt(data.getNode("attention_num"));
            String mail = getString(data.getNode("mail"));
            String acc_nbr = getString(data.getNode("acc_nbr"));
            String create_date = getString(data.getNode("create_date"));
            int collection_num = getInt(data.getNode("collection_num"));
            int collection_check = getInt(data.getNode("collection_check"));
            // The channel group is flattened into a single ContentBundle, not a list; see
            // mergeChannels.
            ContentBundle sn = mergeChannels(data.getNodesByPath("channel"));
            List<ItemInfo> or = parseOrgs(data.getNodesByPath("org_group"));
            List<TagItem> ph = parsePhotos(data.getNodesByPath("photo_group"));
            List<Product> ps = parseClasses(data.getNodesByPath("course_class"));
            List<Attachment> htmls = parseHtmlBlocks(data.getNodesByPath("htmlgroup"));
            node.setExcellentCourseId(excellent_course_id);
            node.setRealName(course_id);
            node.setExcellentCourseName(excellent_course_name);
            // The introduction text is stored through setId, and mail through setDescription3.
            node.setId(introduction);
            node.setAttentionNum(attention_num);
            node.setDescription3(mail);
            node.setAccNbr(acc_nbr);
            node.setStatus("0");
            node.setCreateDate(create_date);
            node.setChannel(sn);
            node.setCategories(or);
            node.setAuthors(ph);
            node.setProducts(ps);
            node.setUserName(course_name);
            // The mapping is reversed compared with parseChannel: collection_num goes to
            // currentPage and collection_check goes to pageSize.
            node.setCurrentPage(collection_num);
            node.setPageSize(collection_check);
            node.setLocation(AddressParser.parseAddress(data));
            node.setAttachments(htmls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return node;
    }

    /**
     * Every channel element writes the same five fields of one bundle, so the last element's
     * values win. For example, channels with ids 3 then 8 yield realName "8". An empty list gives
     * an untouched ContentBundle. Values are looked up with findByPath rather than getFirstChild.
     */
    public static ContentBundle mergeChannels(List<Node> nodes) {
        ContentBundle sn = new ContentBundle();
        for (Iterator<Node> it = nodes.iterator(); it.hasNext(); ) {
            ParentNode parent = (ParentNode) it.next();
            String channel_id = getString(parent.findByPath("channel_id"));
            String channel_name = getString(parent.findByPath("channel_name"));
            float total_level = getFloat(parent.findByPath("total_level"));
            int attention_num = getInt(parent.findByPath("attention_num"));
            String acc_nbr = getString(parent.findByPath("acc_nbr"));
            sn.setRealName(channel_id);
            sn.setUserName(channel_name);
            sn.setTotalLevel(total_level);
            sn.setAttentionNum(attention_num);
            sn.setAccNbr(acc_nbr);
        }
        return sn;
    }

    /**
     * Maps each element to a TagItem through parsePhoto, keeping order. A non-ParentNode element
     * throws ClassCastException to the caller.
     */
    public static List<TagItem> parsePhotos(List<Node> list) {
        List<TagItem> rlist = new ArrayList<TagItem>();
        Node n;
        ParentNode node;
        for (Iterator<Node> it = list.iterator(); it.hasNext(); ) {
            n = it.next();
            node = (ParentNode) n;
            TagItem p = parsePhoto(node);
            rlist.add(p);
        }
        return rlist;
    }

    /**
     * For each block it reads the content, info and share URL. It then collects every html_photo
     * node found by findAllByPath and wraps each one in a TagItem carrying the node's value.
     */
    public static List<Attachment> parseHtmlBlocks(List<Node> list) {
        List<Attachment> rlist = new ArrayList<Attachment>();
        Node n;
        ParentNode node;
        for (Iterator<Node> it = list.iterator(); it.hasNext(); ) {
            n = it.next();
            node = (ParentNode) n;
            String html_content = getString(node.getFirstChild("html_content"));
            String html_info = getString(node.getFirstChild("html_info"));
            String share_url = getString(node.getFirstChild("share_url"));
            List<Node> photos = node.findAllByPath("html_photo");
            String photo;
            List<TagItem> phots = new ArrayList<TagItem>();
            TagItem item;
            for (int i = 0; i < photos.size(); i++) {
                // The node value is cast to String, so a photo node holding any other type throws
                // ClassCastException out of this method.
                photo = (String) photos.get(i).getValue();
                item = new TagItem();
                item.setValue(photo);
                phots.add(item);
            }
            // A block with two html_photo nodes yields an Attachment whose list holds two TagItems
            // in the order the nodes were found.
            Attachment hb = new Attachment(html_content, html_info, share_url, phots);
            rlist.add(hb);
        }
        return rlist;
    }

    /**
     * Maps each element to a Range through parseUser, in order. There is no catch here for cast
     * failures.
     */
    public static List<Range> parseUsers(List<Node> list) {
        List<Range> rlist = new ArrayList<Range>();
        Node n;
        ParentNode node;
        for (Iterator<Node> it = list.iterator(); it.hasNext(); ) {
            n = it.next();
            node = (ParentNode) n;
            Range u = parseUser(node);
            rlist.add(u);
        }
        return rlist;
    }

    /**
     * Packs a user into a Range: user_id becomes minValue, level maxValue, nick_name label and
     * head_path unit. The reads are sequential inside one try, so if reading the level throws, the
     * user id is kept, level stays 0 and both strings stay "".
     */
    private static Range parseUser(ParentNode node) {
        Range range = new Range();
        List<String> photos = new ArrayList<String>();
        int user_id = 0, level = 0;
        String nick_name = "", photo_path = "";
        try {
            user_id = getInt(node.getFirstChild("user_id"));
            level = getInt(node.getFirstChild("level"));
            nick_name = getString(node.getFirstChild("nick_name"));
            photo_path = getString(node.getFirstChild("head_path"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        range.setMinValue(user_id);
        range.setLabel(nick_name);
        range.setMaxValue(level);
        range.setUnit(photo_path);
        return range;
    }

    /**
     * A failed read is printed and leaves the unread strings as "". The TagItem constructor
     * receives the date first and the path second.
     */
    private static TagItem parsePhoto(ParentNode node) {
        String create_date = "", photo_path = "";
        try {
            photo_path = getString(node.getFirstChild("photo_path"));
            create_date = getString(node.getFirstChild("create_date"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new TagItem(create_date, photo_path);
    }

    /**
     * Only the logo is optional: it is read only when the child exists, otherwise it stays "". The
     * id, name and authentication are read unconditionally, so their absence is handled by the
     * StringUtils getters.
     */
    private static List<ItemInfo> parseOrgs(List<Node> list) {
        List<ItemInfo> rlist = new ArrayList<ItemInfo>();
        Node n;
        ParentNode node;
        for (Iterator<Node> it = list.iterator(); it.hasNext(); ) {
            n = it.next();
            node = (ParentNode) n;
            String org_id = getString(node.getFirstChild("org_id"));
            String org_name = getString(node.getFirstChild("org_name"));
            String org_logo_path = "";
            if (node.getFirstChild("org_logo_path") != null)
                org_logo_path = getString(node.getFirstChild("org_logo_path"));
            int authentication = getInt(node.getFirstChild("authentication"));
            ItemInfo or = new ItemInfo(org_id, org_name, org_logo_path, authentication);
            rlist.add(or);
        }
        return rlist;
    }

    /**
     * The try surrounds the whole loop, so one failing class stops parsing. The classes built
     * before it are still returned; if the third element fails, the list holds two Products.
     */
    private static List<Product> parseClasses(List<Node> list) {
        List<Product> rlist = new ArrayList<Product>();
        try {
            Node n;
            ParentNode node;
            for (Iterator<Node> it = list.iterator(); it.hasNext(); ) {
                Product p = new Product();
                n = it.next();
                node = (ParentNode) n;
                String class_id = getString(node.getFirstChild("class_id"));
                String class_name = getString(node.getFirstChild("class_name"));
                String state = getString(node.getFirstChild("state"));
                double fee = getDouble(node.getFirstChild("fee"));
                double discount_fee = getDouble(node.getFirstChild("discount_fee"));
                int course_num = getInt(node.getFirstChild("course_num"));
                int reg_num = getInt(node.getFirstChild("reg_num"));
                String class_rem = getString(node.getFirstChild("class_rem"));
                String class_time = getString(node.getFirstChild("class_time"));
                p.setRealName(class_id);
                p.setClassName(class_name);
                p.setState(state);
                p.setCourseNum(course_num);
                p.setCount2(reg_num);
                // The fee is boxed through Double.valueOf, while the discount is passed as a
                // primitive double.
                p.setPrice(Double.valueOf(fee));
                p.setDiscountPrice(discount_fee);
                p.setDescription2(class_time);
                p.setCode(class_rem);
                // Each class's address is read from that class's own node, not from the course
                // response.
                p.setLocation(AddressParser.parseAddress(node));
                rlist.add(p);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rlist;
    }


    /**
     * Reads every question element under the response. As in parseClasses, an exception ends the
     * loop, and the questions collected up to that point are returned rather than an empty list.
     */
    public static List<QuestionInfo> parseQuestions(ApiResponse data) {
        List<QuestionInfo> rlist = new ArrayList<QuestionInfo>();
        try {
            Node n;
            ParentNode node;
            for (Iterator<Node> it = data.getNodesByPath("question").iterator(); it.hasNext(); ) {
                QuestionInfo q = new QuestionInfo();
                n = it.next();
                node = (ParentNode) n;
                int question_id = getInt(node.getFirstChild("question_id"));
                String question_content = getString(node.getFirstChild("question_content"));
                String answer_content = getString(node.getFirstChild("answer_content"));
                q.setQuestionId(question_id);
                q.setQuestionContent(question_content);
                q.setAnswerContent(answer_content);
                rlist.add(q);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rlist;
    }

}
