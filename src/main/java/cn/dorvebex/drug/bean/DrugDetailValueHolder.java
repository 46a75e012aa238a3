/*
 * One drug-detail section as a key and a marked-up text value. getValues splits the value on "<图>"
 * and "</图>" markers into parts, turning parts that look like image files into URLs and styling
 * the rest with MarkupSpanBuilder. getSort and getSortFDA give the key's 1-based place in a fixed
 * Chinese or English section order, or 0 when the key is not in the list, so sections can be
 * ordered for display.
 */
package cn.dorvebex.drug.bean;

import app.util2.AccountValidator;

import app.util4.MarkupSpanBuilder;

public class DrugDetailValueHolder extends BaseKeyValueHolder{

    /**
     * getSort returns a key's index here plus 1, so inserting a key shifts the rank of every key
     * after it.
     */
    public static final String[] keySort = new String[]{
            "药品名称",
            "成分",
            "所属类别",
            "性状",
            "适应症",
            "规格",
            "用法用量",
            "功能主治",
            "不良反应",
            "禁忌",
            "注意事项",
            "孕妇及哺乳期妇女用药",
            "儿童用药",
            "老年用药",
            "药物相互作用",
            "药物过量",
            "药理毒理",
            "药代动力学",
            "贮藏",
            "包装",
            "有效期",
            "执行标准",
            "批准文号",
            "生产企业",
            "妊娠分级",
            "哺乳期分级"};

    public DrugDetailValueHolder(String key, String value) {
        super(key, value);
    }

    public StrHolder[] getValues() {
        // A value that AccountValidator reports as empty comes back as one unstyled text part.
        if (AccountValidator.isEmpty(value)) {
            return new StrHolder[]{new StrHolder(false, value)};
        }
        if (!value.contains("<图>")) {
            return new StrHolder[]{new StrHolder(false, new MarkupSpanBuilder(value).
                    buildText())};
        }

        // Both tags act as separators: "A<图>x.jpg</图>B" gives "A", "x.jpg", "B". A value that
        // starts with a tag yields a leading empty part, while trailing empty parts are dropped by
        // split.
        String[] values = value.split("(<图>)|(</图>)");
        StrHolder[] holders = new StrHolder[values.length];
        for (int i = 0; i < values.length; i++) {
            if (isImage(values[i])) {
                // Backslashes become forward slashes before the path joins the fixed base URL, so
                // "img\\p1.jpg" becomes the base followed by "img/p1.jpg".
                String imageUrl = "https://drugstatic.example/res/resource/" + values[i].replaceAll("\\\\","/");
                holders[i] = new StrHolder(true, imageUrl);
            } else {
                holders[i] = new StrHolder(false, new MarkupSpanBuilder(values[i]).buildText());
            }
        }
        return holders;
    }

    /**
     * Non-static inner class, so each part holds a reference to its outer holder; tu true means
     * value is an image URL, false means styled text.
     */
    public class StrHolder {
        public boolean tu;
        public CharSequence value;

        public StrHolder(boolean tu, CharSequence value) {
            this.tu = tu;
            this.value = value;
        }

        @Override
        public String toString() {
            return "StrHolder{" +
                    "tu=" + tu +
                    ", value=" + value +
                    '}';
        }
    }

    private boolean isImage(String string) {
        // Any "jpg" after the first character counts as an image: "a.jpg" gives index 2 and true,
        // while a part starting with "jpg" or using another extension stays text.
        int idx = string.indexOf("jpg");
        return idx > 0;
    }

    public int getSort() {
        // Exact, case-sensitive match: "药品名称" gives 1, an unknown key gives 0, and a null key
        // throws NullPointerException.
        for (int i = 0; i < keySort.length; i++) {
            if (key.equals(keySort[i])) {
                return i + 1;
            }
        }
        return 0;
    }
    /**
     * getSortFDA ranks keys by their index here plus 1, as keySort does for the Chinese section
     * names.
     */
    public static final String[] keySortFDA  = new String[] {
            "AHEAD PART",
            "BOXED WARNING",
            "ACTIVE INGREDIENT",
            "INACTIVE INGREDIENT",
            "DESCRIPTION",
            "INDICATIONS",
            "INDICATIONS AND USAGE",
            "ROUTE, METHOD AND FREQUENCY OF ADMINISTRATION",
            "PURPOSE",
            "DOSAGE AND ADMINISTRATION",
            "DOSAGE FORMS",
            "DOSAGE FORMS AND STRENGTHS",
            "CONTRAINDICATIONS",
            "STOP USE",
            "DO NOT USE",
            "WHEN USING",
            "ASK DOCTOR",
            "ALARMS",
            "WARNINGS",
            "PRECAUTIONS",
            "GENERAL PRECAUTIONS",
            "WARNINGS AND PRECAUTIONS",
            "ADVERSE REACTIONS",
            "DRUG INTERACTIONS",
            "DRUG AND OR LABORATORY TEST INTERACTIONS",
            "OVERDOSAGE",
            "USE IN SPECIAL POPULATIONS",
            "PREGNANCY",
            "PREGNANCY OR BREAST FEEDING",
            "NURSING MOTHERS",
            "LACTATION",
            "LABOR AND DELIVERY",
            "NONTERATOGENIC EFFECTS",
            "TERATOGENIC EFFECTS",
            "CARCINOGENESIS AND MUTAGENESIS AND IMPAIRMENT OF FERTILITY",
            "FEMALES AND MALES OF REPRODUCTIVE POTENTIAL",
            "KEEP OUT OF REACH OF CHILDREN",
            "PEDIATRIC USE",
            "GERIATRIC USE",
            "RENAL IMPAIRMENT SUBSECTION",
            "HEPATIC IMPAIRMENT SUBSECTION",
            "OTHER SAFETY INFORMATION",
            "IMMUNOGENICITY",
            "DEPENDENCE",
            "ABUSE",
            "DRUG ABUSE AND DEPENDENCE",
            "RISKS",
            "MECHANISM OF ACTION",
            "PHARMACODYNAMICS",
            "PHARMACOGENOMICS",
            "PHARMACOKINETICS",
            "CLINICAL PHARMACOLOGY",
            "CLINICAL STUDIES",
            "CLINICAL TRIALS EXPERIENCE",
            "ANIMAL PHARMACOLOGY AND OR TOXICOLOGY",
            "NONCLINICAL TOXICOLOGY",
            "MICROBIOLOGY",
            "STORAGE AND HANDLING",
            "DISPOSAL AND WASTE HANDLING",
            "SUMMARY OF SAFETY AND EFFECTIVENESS",
            "REMS GOALS",
            "REMS MEDICATION GUIDE",
            "INFORMATION FOR PATIENTS",
            "PATIENT COUNSELING INFORMATION",
            "PATIENT MEDICATION INFORMATION",
            "PRECAUTIONS - PATIENT INFORMATION",
            "SUPPLEMENTAL PATIENT INFORMATION",
            "SPL SUPPLEMENTAL PATIENT MATERIAL",
            "INFORMATION FOR OWNERS/CAREGIVERS",
            "SPL MEDGUIDE",
            "INSTRUCTIONS FOR USE",
            "POSTMARKETING EXPERIENCE",
            "HEALTH CLAIM",
            "STATEMENT OF IDENTITY",
            "USER SAFETY WARNINGS",
            "ENVIRONMENTAL WARNING",
            "FOOD SAFETY WARNING",
            "SAFE HANDLING WARNING",
            "SPL INDEXING DATA ELEMENTS",
            "SPL LISTING DATA ELEMENTS",
            "SPL PATIENT PACKAGE INSERT",
            "SPL PRODUCT DATA ELEMENTS",
            "SPL UNCLASSIFIED",
            "HEALTH CARE PROVIDER LETTER",
            "GUARANTEED ANALYSIS OF FEED",
            "LABORATORY TESTS",
            "CONTROLLED SUBSTANCE",
            "PACKAGE LABEL.PRINCIPAL DISPLAY PANEL",
            "QUESTIONS",
            "RECENT MAJOR CHANGES",
            "GENERAL",
            "REFERENCES",
            "ACCESSORIES",
            "COMPATIBLE ACCESSORIES",
            "COMPONENTS",
            "CALIBRATION INSTRUCTIONS",
            "ASSEMBLY OR INSTALLATION INSTRUCTIONS",
            "DIAGRAM OF DEVICE",
            "CLEANING, DISINFECTING, AND STERILIZATION INSTRUCTIONS",
            "HOW SUPPLIED",
            "TROUBLESHOOTING",
            "VETERINARY INDICATIONS"
    };
    public int getSortFDA() {
        // "BOXED WARNING" gives 2; matching is exact and case-sensitive, and unknown keys give 0.
        for (int i = 0; i < keySortFDA.length; i++) {
            if (key.equals(keySortFDA[i])) {
                return i + 1;
            }
        }
        return 0;
    }

    @Override
    public String toString() {
        return "DrugDetailValueHolder{" +
                "value='" + value + '\'' +
                ", key='" + key + '\'' +
                '}';
    }
}
