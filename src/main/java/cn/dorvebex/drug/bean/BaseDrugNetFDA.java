/*
 * Holds one drug's label as a set of String sections, plus some product, company and name fields,
 * and turns the sections into ordered rows for display. The two SerializedName annotations give
 * Gson the JSON keys for fdaQuestions and indicationsKosList. toChineseFDAList and toFDAList walk
 * the same section fields in the same fixed order. Each field that AccountValidator.hasValue
 * accepts adds a DrugDetailValueHolder pairing a heading with the text, under a Chinese or an
 * English heading. Apart from the heading language, the two builders differ only in where the
 * revision date goes and in how much they log. The nested IndicationsKos and FdaData classes are
 * the item types of the two List fields.
 */
package cn.dorvebex.drug.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.util2.AccountValidator;

import app.util4.LogUtil;

/**
 * Every field is public and mutable and there is no constructor, so a new instance has every field
 * null until a deserializer or caller sets it. Nothing here checks or copies the values.
 * Implementing Serializable lets a whole instance, including its nested list items (both item
 * classes are Serializable too), go through Java serialization. Any change to the set of section
 * fields must be made in three places: the field list, both row builders, and toString.
 */
public class BaseDrugNetFDA implements Serializable {

    /**
     * priceRange, type, dexedrineName and englishNameFormat are read only by toString within this
     * class; neither row builder shows them, so they never reach the detail rows.
     */
    public String priceRange;
    public String type;
    public String dexedrineName;
    public String englishNameFormat;
    // 更新日期
    public String revised;
    // 产品类别
    public String fdaCategory;
    // ndc代码
    public String fdaNdcCode;
    // 上市状态
    public String fdaMarketingStatus;
    // fda批准状态
    public String fdaApprovalStatus;
    // 法定定义
    public String fdaActDefinition;
    /**
     * fdaManufacturedProduct, like fdaCategory, fdaNdcCode, fdaMarketingStatus, fdaApprovalStatus
     * and fdaActDefinition above it, is printed only by toString. None of these product facts
     * becomes a display row in either language.
     */
    public String fdaManufacturedProduct;
    // 开头部分
    public String fdaAheadPart;
    // 黑框警告
    public String warningsMarks;
    // 活性成分
    public String ingredients;
    // 非活性成分
    public String fdaInactiveIngredient;
    // 描述
    public String fdaDescription;
    // 适应症
    public String indications;
    // 适应症与用法
    public String fdaIndicationsAndUsage;
    // 给药途径、方法与频率
    public String fdaRouteMethodAndFrequencyOfAdministration;
    // 用药目的
    public String fdaPurpose;
    // 用法用量
    public String dosageAndAdministration;
    // 剂型
    public String fdaDosageForms;
    // 剂型与规格
    public String specification;
    // 禁忌
    public String contraindications;
    // 停止使用
    public String fdaStopUse;
    // 请勿使用
    public String fdaDoNotUse;
    // 使用时
    public String fdaWhenUsing;
    // 咨询医生
    public String fdaAskDoctor;
    // 警报
    public String warning;
    // 警告
    public String cautions;
    // 注意事项
    public String fdaPrecautions;
    // 一般注意事项
    public String fdaGeneralPrecautions;
    // 警告与注意事项
    public String fdaWarningsAndPrecautions;
    /**
     * adverseReactions has no comment of its own. Both builders show it under 不良反应 or ADVERSE
     * REACTIONS, right after the warnings-and-precautions row.
     */
    public String adverseReactions;
    /**
     * Shown as 药物相互作用 or DRUG INTERACTIONS. The drug and laboratory test field below is a separate
     * row, so text present in both appears twice, one after the other.
     */
    public String drugInteraction;
    // 药物和/或实验室测试相互作用
    public String fdaDrugAndOrLaboratoryTestInteractions;
    // 药物过量
    public String overdosage;
    // 特殊人群用药
    public String fdaUseInSpecialPopulations;
    /**
     * Shown as 妊娠 or PREGNANCY, first of the pregnancy group. The fields from here down to
     * fdaTeratogenicEffects are rendered in the same order they are declared, in both builders.
     */
    public String fdaPregnancy;
    /**
     * Shown as 妊娠或哺乳期 or PREGNANCY OR BREAST FEEDING. This is an independent row from
     * fdaPregnancy, so both rows appear when both fields are accepted.
     */
    public String fdaPregnancyOrBreastFeeding;
    // 哺乳期妇女
    public String fdaNursingMothers;
    /**
     * fdaLactation, fdaLaborAndDelivery, fdaNonteratogenicEffects and fdaTeratogenicEffects become
     * the rows 哺乳, 分娩, 非致畸作用 and 致畸作用. In English they are LACTATION, LABOR AND DELIVERY,
     * NONTERATOGENIC EFFECTS and TERATOGENIC EFFECTS. These rows come right after the nursing
     * mothers row.
     */
    public String fdaLactation;
    public String fdaLaborAndDelivery;
    public String fdaNonteratogenicEffects;
    public String fdaTeratogenicEffects;
    // 致癌性、致突变性与生育力损害
    public String fdaCarcinogenesisAndMutagenesisAndImpairmentOfFertility;
    /**
     * Shown as 有生育潜力的女性和男性 or FEMALES AND MALES OF REPRODUCTIVE POTENTIAL, directly after the
     * carcinogenesis row.
     */
    public String fdaFemalesAndMalesOfReproductivePotential;
    /**
     * Shown as 请置于儿童接触不到的地方 or KEEP OUT OF REACH OF CHILDREN, just before the pediatric use row.
     */
    public String fdaKeepOutOfReachOfChildren;
    // 儿科用药
    public String pediatricUse;
    // 老年用药
    public String geriatricUse;
    // 肾功能损害
    public String fdaRenalImpairmentSubsection;
    // 肝功能损害
    public String fdaHepaticImpairmentSubsection;
    // 安全信息
    public String fdaOtherSafetyInformation;
    // 免疫原性
    public String fdaImmunogenicity;
    // 依赖性
    public String fdaDependence;
    // 滥用
    public String fdaAbuse;
    // 药物滥用与依赖性
    public String fdaDrugAbuseAndDependence;

    /**
     * Shown as 风险 or RISKS, between the drug abuse and dependence row and the mechanism of action
     * row.
     */
    public String fdaRisks;
    // 作用机制
    public String fdaMechanismOfAction;
    // 药效学
    public String fdaPharmacodynamics;
    // 药物基因组学
    public String fdaPharmacogenomics;
    // 药代动力学
    public String pharmacokinetics;
    // 临床药理学
    public String fdaClinicalPharmacology;
    // 临床研究
    public String fdaClinicalStudies;
    // 临床试验经验
    public String fdaClinicalTrialsExperience;
    // 动物药理学及/或毒理学
    public String fdaAnimalPharmacologyAndOrToxicology;
    // 非临床毒理学
    public String fdaNonclinicalToxicology;
    /**
     * Shown as 微生物学 or MICROBIOLOGY, the last of the pharmacology and toxicology rows before
     * storage.
     */
    public String fdaMicrobiology;
    // 储存与处理
    public String storage;
    // 处置与废物处理
    public String fdaDisposalAndWasteHandling;
    // 安全性与有效性总结
    public String fdaSummaryOfSafetyAndEffectiveness;
    /**
     * fdaRemsGoals and fdaRemsMedicationGuide become the two REMS rows. The Chinese headings spell
     * out 风险评估与缓解策略 with REMS in full-width brackets; the English headings are REMS GOALS and REMS
     * MEDICATION GUIDE.
     */
    public String fdaRemsGoals;
    public String fdaRemsMedicationGuide;
    // 患者信息
    public String fdaInformationForPatients;
    // 患者咨询信息
    public String fdaPatientCounselingInformation;
    // 患者用药信息
    public String fdaPatientMedicationInformation;
    // 注意事项 - 患者信息
    public String fdaPrecautionsPatientInformation;
    // 补充患者信息
    public String fdaSupplementalPatientInformation;
    // SPL 补充患者材料
    public String fdaSplSupplementalPatientMaterial;
    // 所有者 / 护理人员信息
    public String fdaInformationForOwnersCaregivers;
    /**
     * Shown as SPL 用药指南 or SPL MEDGUIDE. fdaInstructionsForUse below becomes 使用说明 or INSTRUCTIONS
     * FOR USE, and the two rows are adjacent in both builders.
     */
    public String fdaSplMeguide;
    public String fdaInstructionsForUse;
    // 上市后经验
    public String fdaPostmarketingExperience;
    /**
     * fdaAccessories, fdaCompatibleAccessories, fdaComponents and fdaCalibrationInstructions are
     * declared among the patient fields but rendered near the end of both lists, after the
     * references row. Their headings are 配件, 兼容配件, 组件 and 校准说明, or ACCESSORIES, COMPATIBLE
     * ACCESSORIES, COMPONENTS and CALIBRATION INSTRUCTIONS.
     */
    public String fdaAccessories;
    public String fdaCompatibleAccessories;
    public String fdaComponents;
    public String fdaCalibrationInstructions;
    // 组装或安装说明
    public String fdaAssemblyOrInstallationInstructions;
    /**
     * Shown as 设备示意图 or DIAGRAM OF DEVICE, between the assembly and the cleaning rows.
     */
    public String fdaDiagramOfDevice;
    // 清洁、消毒与灭菌说明
    public String fdaCleaningDisinfectingAndSterilizationInstructions;
    // 用户安全警告
    public String fdaUserSafetyWarnings;
    // 环境警告
    public String fdaEnvironmentalWarning;
    // 食品安全警告
    public String fdaFoodSafetyWarning;
    // 安全处理警告
    public String fdaSafeHandlingWarning;
    // SPL 索引数据元素
    public String fdaSplIndexingDataElements;
    // SPL 列表数据元素
    public String fdaSplListingDataElements;
    // SPL 患者包装插页
    public String fdaSplPatientPackageInsert;
    // SPL 产品数据元素
    public String fdaSplProductDataElements;
    // SPL 未分类
    public String fdaSplUnclassified;
    /**
     * fdaHowSupplied and fdaTroubleshooting render as 如何供应 or HOW SUPPLIED and 故障排除 or
     * TROUBLESHOOTING. They come after the cleaning row and before the veterinary row. The
     * veterinary row ends the Chinese list and is followed only by the date row in the English
     * one.
     */
    public String fdaHowSupplied;
    public String fdaTroubleshooting;
    // 兽医适应症
    public String fdaVeterinaryIndications;
    // 医疗保健提供者信函
    public String fdaHealthCareProviderLetter;
    // 健康声明
    public String fdaHealthClaim;
    // 成分声明
    public String fdaStatementOfIdentity;
    // 原料保证分析
    public String fdaGuaranteedAnalysisOfFeed;
    // 实验室检查
    public String fdaLaboratoryTests;
    // 管制物质
    public String fdaControlledSubstance;
    // 包装标签
    public String fdaPackageLabelPrincipalDisplayPanel;
    // 近期主要变更
    public String fdaRecentMajorChanges;
    // 总则
    public String fdaGeneral;

    /**
     * trademarkFormat and genericName are read only by toString here; neither is turned into a
     * row. The genericName inside FdaData is a separate field of that class.
     */
    public String trademarkFormat;
    public String genericName;

    /**
     * clientCorpName, corporationName and packageCorpName are likewise printed only by toString
     * and never become display rows.
     */
    public String clientCorpName;
    public String corporationName;
    public String packageCorpName;

    /**
     * Shown as 参考文献 or REFERENCES, after the general row and before the device rows.
     */
    public String fdaReferences;

    /**
     * Gson fills this list from the JSON key indicationsKos rather than from the field name.
     * Neither row builder nor toString reads it in this class.
     */
    @SerializedName("indicationsKos")
    public List<IndicationsKos> indicationsKosList;

    /**
     * The annotation names the same key as the field, so it does not change today's mapping but
     * keeps the key fixed if the field is renamed. This section string is declared beside the
     * lists rather than with the other sections. It is shown late, as 问题咨询 or QUESTIONS, right
     * after the package label row.
     */
    @SerializedName("fdaQuestions")
    public String fdaQuestions; //问题咨询的值

    /**
     * Holds FdaData items of generic name and detail id. toString appends the whole list, so a
     * null list prints as null. Neither row builder reads it.
     */
    public List<FdaData> fdaRelatedInstructionList;

    /**
     * Item type of indicationsKosList: seven public String fields and no methods. It is a
     * non-static inner class, so code outside BaseDrugNetFDA can only create one through an
     * enclosing instance (outer.new IndicationsKos()). Each instance created that way keeps a
     * reference to that outer object.
     */
    public class IndicationsKos implements Serializable {
        public String conceptKyid;
        public String purpose;
        public String synonym;
        public String conceptKyidParent;
        public String kyId;
        public String synonymParent;
        public String term;
    }

    /**
     * Builds the Chinese-headed rows. Each section field that AccountValidator.hasValue accepts
     * adds one DrugDetailValueHolder of heading and text; a rejected field is skipped with no
     * placeholder row. A fresh ArrayList is created on each call and handed to the caller, so the
     * result can be empty but is not null. For example, if only revised and fdaDescription are
     * accepted, the result has two rows, 更新日期 then 描述.
     */
    public List<DrugDetailValueHolder> toChineseFDAList() {
        List<DrugDetailValueHolder> list = new ArrayList<>();

        // The revision date leads this list, whereas toFDAList appends it as UPDATED after every
        // other row. Moving it here changes only the Chinese order.
        if (AccountValidator.hasValue(revised)) {
            list.add(new DrugDetailValueHolder("更新日期", revised));
        }
        if (AccountValidator.hasValue(fdaAheadPart)) {
            list.add(new DrugDetailValueHolder("开头部分", fdaAheadPart));
        }

        // The boxed warning is placed right after the opening part, ahead of the ingredient rows
        // and all other warning fields.
        if (AccountValidator.hasValue(warningsMarks)) {
            list.add(new DrugDetailValueHolder("黑框警告", warningsMarks));
        }

        // Active and inactive ingredients are separate rows, always in this order when both are
        // accepted.
        if (AccountValidator.hasValue(ingredients)) {
            list.add(new DrugDetailValueHolder("活性成分", ingredients));
        }
        if (AccountValidator.hasValue(fdaInactiveIngredient)) {
            list.add(new DrugDetailValueHolder("非活性成分", fdaInactiveIngredient));
        }

        if (AccountValidator.hasValue(fdaDescription)) {
            list.add(new DrugDetailValueHolder("描述", fdaDescription));
        }

        // indications and fdaIndicationsAndUsage are checked independently, so when both hold text
        // both rows appear, 适应症 first.
        if (AccountValidator.hasValue(indications)) {
            list.add(new DrugDetailValueHolder("适应症", indications));
        }
        if (AccountValidator.hasValue(fdaIndicationsAndUsage)) {
            list.add(new DrugDetailValueHolder("适应症与用法", fdaIndicationsAndUsage));
        }

        if (AccountValidator.hasValue(fdaRouteMethodAndFrequencyOfAdministration)) {
            list.add(new DrugDetailValueHolder("给药途径、方法与频率", fdaRouteMethodAndFrequencyOfAdministration));
        }

        if (AccountValidator.hasValue(fdaPurpose)) {
            list.add(new DrugDetailValueHolder("用药目的", fdaPurpose));
        }

        if (AccountValidator.hasValue(dosageAndAdministration)) {
            list.add(new DrugDetailValueHolder("用法用量", dosageAndAdministration));
        }

        if (AccountValidator.hasValue(fdaDosageForms)) {
            list.add(new DrugDetailValueHolder("剂型", fdaDosageForms));
        }
        // specification is the field behind the 剂型与规格 heading, so it directly follows the plain
        // dosage forms row.
        if (AccountValidator.hasValue(specification)) {
            list.add(new DrugDetailValueHolder("剂型与规格", specification));
        }

        if (AccountValidator.hasValue(contraindications)) {
            list.add(new DrugDetailValueHolder("禁忌", contraindications));
        }

        if (AccountValidator.hasValue(fdaStopUse)) {
            list.add(new DrugDetailValueHolder("停止使用", fdaStopUse));
        }
        if (AccountValidator.hasValue(fdaDoNotUse)) {
            list.add(new DrugDetailValueHolder("请勿使用", fdaDoNotUse));
        }
        if (AccountValidator.hasValue(fdaWhenUsing)) {
            list.add(new DrugDetailValueHolder("使用时", fdaWhenUsing));
        }
        if (AccountValidator.hasValue(fdaAskDoctor)) {
            list.add(new DrugDetailValueHolder("咨询医生", fdaAskDoctor));
        }

        // The field warning gets the heading 警报, and cautions below gets 警告. toFDAList keeps the
        // same pairing as ALARMS and WARNINGS, so a change to either heading has to be made in
        // both builders to keep the languages aligned.
        if (AccountValidator.hasValue(warning)) {
            list.add(new DrugDetailValueHolder("警报", warning));
        }

        if (AccountValidator.hasValue(cautions)) {
            list.add(new DrugDetailValueHolder("警告", cautions));
        }
        if (AccountValidator.hasValue(fdaPrecautions)) {
            list.add(new DrugDetailValueHolder("注意事项", fdaPrecautions));
        }
        if (AccountValidator.hasValue(fdaGeneralPrecautions)) {
            list.add(new DrugDetailValueHolder("一般注意事项", fdaGeneralPrecautions));
        }
        if (AccountValidator.hasValue(fdaWarningsAndPrecautions)) {
            list.add(new DrugDetailValueHolder("警告与注意事项", fdaWarningsAndPrecautions));
        }
        if (AccountValidator.hasValue(adverseReactions)) {
            list.add(new DrugDetailValueHolder("不良反应", adverseReactions));
        }

        if (AccountValidator.hasValue(drugInteraction)) {
            list.add(new DrugDetailValueHolder("药物相互作用", drugInteraction));
        }
        if (AccountValidator.hasValue(fdaDrugAndOrLaboratoryTestInteractions)) {
            list.add(new DrugDetailValueHolder("药物和 / 或实验室测试相互作用", fdaDrugAndOrLaboratoryTestInteractions));
        }

        if (AccountValidator.hasValue(overdosage)) {
            list.add(new DrugDetailValueHolder("药物过量", overdosage));
        }

        if (AccountValidator.hasValue(fdaUseInSpecialPopulations)) {
            list.add(new DrugDetailValueHolder("特殊人群用药", fdaUseInSpecialPopulations));
        }
        if (AccountValidator.hasValue(fdaPregnancy)) {
            list.add(new DrugDetailValueHolder("妊娠", fdaPregnancy));
        }

        if (AccountValidator.hasValue(fdaPregnancyOrBreastFeeding)) {
            list.add(new DrugDetailValueHolder("妊娠或哺乳期", fdaPregnancyOrBreastFeeding));
        }
        if (AccountValidator.hasValue(fdaNursingMothers)) {
            list.add(new DrugDetailValueHolder("哺乳期妇女", fdaNursingMothers));
        }

        if (AccountValidator.hasValue(fdaLactation)) {
            list.add(new DrugDetailValueHolder("哺乳", fdaLactation));
        }
        if (AccountValidator.hasValue(fdaLaborAndDelivery)) {
            list.add(new DrugDetailValueHolder("分娩", fdaLaborAndDelivery));
        }
        if (AccountValidator.hasValue(fdaNonteratogenicEffects)) {
            list.add(new DrugDetailValueHolder("非致畸作用", fdaNonteratogenicEffects));
        }

        if (AccountValidator.hasValue(fdaTeratogenicEffects)) {
            list.add(new DrugDetailValueHolder("致畸作用", fdaTeratogenicEffects));
        }

        // The heading and value are split over two lines only for length; it is the same single
        // add as every other step.
        if (AccountValidator.hasValue(fdaCarcinogenesisAndMutagenesisAndImpairmentOfFertility)) {
            list.add(new DrugDetailValueHolder("致癌性、致突变性与生育力损害",
                    fdaCarcinogenesisAndMutagenesisAndImpairmentOfFertility));
        }
        if (AccountValidator.hasValue(fdaFemalesAndMalesOfReproductivePotential)) {
            list.add(new DrugDetailValueHolder("有生育潜力的女性和男性", fdaFemalesAndMalesOfReproductivePotential));
        }
        if (AccountValidator.hasValue(fdaKeepOutOfReachOfChildren)) {
            list.add(new DrugDetailValueHolder("请置于儿童接触不到的地方", fdaKeepOutOfReachOfChildren));
        }

        if (AccountValidator.hasValue(pediatricUse)) {
            list.add(new DrugDetailValueHolder("儿科用药", pediatricUse));
        }
        if (AccountValidator.hasValue(geriatricUse)) {
            list.add(new DrugDetailValueHolder("老年用药", geriatricUse));
        }
        if (AccountValidator.hasValue(fdaRenalImpairmentSubsection)) {
            list.add(new DrugDetailValueHolder("肾功能损害", fdaRenalImpairmentSubsection));
        }
        if (AccountValidator.hasValue(fdaHepaticImpairmentSubsection)) {
            list.add(new DrugDetailValueHolder("肝功能损害", fdaHepaticImpairmentSubsection));
        }

        if (AccountValidator.hasValue(fdaOtherSafetyInformation)) {
            list.add(new DrugDetailValueHolder("安全信息", fdaOtherSafetyInformation));
        }
        if (AccountValidator.hasValue(fdaImmunogenicity)) {
            list.add(new DrugDetailValueHolder("免疫原性", fdaImmunogenicity));
        }
        if (AccountValidator.hasValue(fdaDependence)) {
            list.add(new DrugDetailValueHolder("依赖性", fdaDependence));
        }
        if (AccountValidator.hasValue(fdaAbuse)) {
            list.add(new DrugDetailValueHolder("滥用", fdaAbuse));
        }
        if (AccountValidator.hasValue(fdaDrugAbuseAndDependence)) {
            list.add(new DrugDetailValueHolder("药物滥用与依赖性", fdaDrugAbuseAndDependence));
        }

        if (AccountValidator.hasValue(fdaRisks)) {
            list.add(new DrugDetailValueHolder("风险", fdaRisks));
        }
        if (AccountValidator.hasValue(fdaMechanismOfAction)) {
            list.add(new DrugDetailValueHolder("作用机制", fdaMechanismOfAction));
        }
        if (AccountValidator.hasValue(fdaPharmacodynamics)) {
            list.add(new DrugDetailValueHolder("药效学", fdaPharmacodynamics));
        }
        if (AccountValidator.hasValue(fdaPharmacogenomics)) {
            list.add(new DrugDetailValueHolder("药物基因组学", fdaPharmacogenomics));
        }
        if (AccountValidator.hasValue(pharmacokinetics)) {
            list.add(new DrugDetailValueHolder("药代动力学", pharmacokinetics));
        }
        if (AccountValidator.hasValue(fdaClinicalPharmacology)) {
            list.add(new DrugDetailValueHolder("临床药理学", fdaClinicalPharmacology));
        }
        if (AccountValidator.hasValue(fdaClinicalStudies)) {
            list.add(new DrugDetailValueHolder("临床研究", fdaClinicalStudies));
        }

        if (AccountValidator.hasValue(fdaClinicalTrialsExperience)) {
            list.add(new DrugDetailValueHolder("临床试验经验", fdaClinicalTrialsExperience));
        }
        if (AccountValidator.hasValue(fdaAnimalPharmacologyAndOrToxicology)) {
            list.add(new DrugDetailValueHolder("动物药理学及 / 或毒理学", fdaAnimalPharmacologyAndOrToxicology));
        }
        if (AccountValidator.hasValue(fdaNonclinicalToxicology)) {
            list.add(new DrugDetailValueHolder("非临床毒理学", fdaNonclinicalToxicology));
        }
        if (AccountValidator.hasValue(fdaMicrobiology)) {
            list.add(new DrugDetailValueHolder("微生物学", fdaMicrobiology));
        }

        // storage is shown under 储存与处理, the storage and handling heading.
        if (AccountValidator.hasValue(storage)) {
            list.add(new DrugDetailValueHolder("储存与处理", storage));
        }

        if (AccountValidator.hasValue(fdaDisposalAndWasteHandling)) {
            list.add(new DrugDetailValueHolder("处置与废物处理", fdaDisposalAndWasteHandling));
        }
        if (AccountValidator.hasValue(fdaSummaryOfSafetyAndEffectiveness)) {
            list.add(new DrugDetailValueHolder("安全性与有效性总结", fdaSummaryOfSafetyAndEffectiveness));

        }

        // The brackets around REMS in this heading are full-width characters inside a literal
        // string, passed to the holder unchanged.
        if (AccountValidator.hasValue(fdaRemsGoals)) {
            list.add(new DrugDetailValueHolder("风险评估与缓解策略（REMS）目标", fdaRemsGoals));
        }
        if (AccountValidator.hasValue(fdaRemsMedicationGuide)) {
            list.add(new DrugDetailValueHolder("风险评估与缓解策略（REMS）用药指南", fdaRemsMedicationGuide));

        }
        if (AccountValidator.hasValue(fdaInformationForPatients)) {
            list.add(new DrugDetailValueHolder("患者信息", fdaInformationForPatients));

        }
        if (AccountValidator.hasValue(fdaPatientCounselingInformation)) {
            list.add(new DrugDetailValueHolder("患者咨询信息", fdaPatientCounselingInformation));

        }
        if (AccountValidator.hasValue(fdaPatientMedicationInformation)) {
            list.add(new DrugDetailValueHolder("患者用药信息", fdaPatientMedicationInformation));

        }

        if (AccountValidator.hasValue(fdaPrecautionsPatientInformation)) {
            list.add(new DrugDetailValueHolder("注意事项 - 患者信息", fdaPrecautionsPatientInformation));

        }

        if (AccountValidator.hasValue(fdaSupplementalPatientInformation)) {
            list.add(new DrugDetailValueHolder("补充患者信息", fdaSupplementalPatientInformation));

        }
        if (AccountValidator.hasValue(fdaSplSupplementalPatientMaterial)) {
            list.add(new DrugDetailValueHolder("SPL 补充患者材料", fdaSplSupplementalPatientMaterial));

        }
        if (AccountValidator.hasValue(fdaInformationForOwnersCaregivers)) {
            list.add(new DrugDetailValueHolder("所有者 / 护理人员信息", fdaInformationForOwnersCaregivers));

        }

        if (AccountValidator.hasValue(fdaSplMeguide)) {
            list.add(new DrugDetailValueHolder("SPL 用药指南", fdaSplMeguide));

        }

        if (AccountValidator.hasValue(fdaInstructionsForUse)) {
            list.add(new DrugDetailValueHolder("使用说明", fdaInstructionsForUse));

        }
        if (AccountValidator.hasValue(fdaPostmarketingExperience)) {
            list.add(new DrugDetailValueHolder("上市后经验", fdaPostmarketingExperience));

        }
        // From here the order departs from the field declarations. The health claim and statement
        // of identity rows come before the user safety and other warning rows, even though those
        // fields are declared earlier.
        if (AccountValidator.hasValue(fdaHealthClaim)) {
            list.add(new DrugDetailValueHolder("健康声明", fdaHealthClaim));

        }
        if (AccountValidator.hasValue(fdaStatementOfIdentity)) {
            list.add(new DrugDetailValueHolder("成分声明", fdaStatementOfIdentity));

        }
        if (AccountValidator.hasValue(fdaUserSafetyWarnings)) {
            list.add(new DrugDetailValueHolder("用户安全警告", fdaUserSafetyWarnings));

        }

        if (AccountValidator.hasValue(fdaEnvironmentalWarning)) {
            list.add(new DrugDetailValueHolder("环境警告", fdaEnvironmentalWarning));

        }

        if (AccountValidator.hasValue(fdaFoodSafetyWarning)) {
            list.add(new DrugDetailValueHolder("食品安全警告", fdaFoodSafetyWarning));

        }
        if (AccountValidator.hasValue(fdaSafeHandlingWarning)) {
            list.add(new DrugDetailValueHolder("安全处理警告", fdaSafeHandlingWarning));

        }

        if (AccountValidator.hasValue(fdaSplIndexingDataElements)) {
            list.add(new DrugDetailValueHolder("SPL 索引数据元素", fdaSplIndexingDataElements));

        }

        if (AccountValidator.hasValue(fdaSplListingDataElements)) {
            list.add(new DrugDetailValueHolder("SPL 列表数据元素", fdaSplListingDataElements));

        }

        if (AccountValidator.hasValue(fdaSplPatientPackageInsert)) {
            list.add(new DrugDetailValueHolder("SPL 患者包装插页", fdaSplPatientPackageInsert));

        }

        if (AccountValidator.hasValue(fdaSplProductDataElements)) {
            list.add(new DrugDetailValueHolder("SPL 产品数据元素", fdaSplProductDataElements));

        }

        if (AccountValidator.hasValue(fdaSplUnclassified)) {
            list.add(new DrugDetailValueHolder("SPL 未分类", fdaSplUnclassified));

        }

        // The provider letter and guaranteed analysis fields are declared beside the veterinary
        // field, but they are rendered here after the SPL rows.
        if (AccountValidator.hasValue(fdaHealthCareProviderLetter)) {
            list.add(new DrugDetailValueHolder("医疗保健提供者信函", fdaHealthCareProviderLetter));

        }

        if (AccountValidator.hasValue(fdaGuaranteedAnalysisOfFeed)) {
            list.add(new DrugDetailValueHolder("原料保证分析", fdaGuaranteedAnalysisOfFeed));

        }

        if (AccountValidator.hasValue(fdaLaboratoryTests)) {
            list.add(new DrugDetailValueHolder("实验室检查", fdaLaboratoryTests));

        }

        if (AccountValidator.hasValue(fdaControlledSubstance)) {
            list.add(new DrugDetailValueHolder("管制物质", fdaControlledSubstance));

        }

        if (AccountValidator.hasValue(fdaPackageLabelPrincipalDisplayPanel)) {
            list.add(new DrugDetailValueHolder("包装标签", fdaPackageLabelPrincipalDisplayPanel));

        }
        // fdaQuestions is rendered between the package label and recent major changes rows, even
        // though it is declared with the list fields at the end of the field block.
        if (AccountValidator.hasValue(fdaQuestions)) {
            list.add(new DrugDetailValueHolder("问题咨询", fdaQuestions));

        }

        if (AccountValidator.hasValue(fdaRecentMajorChanges)) {
            list.add(new DrugDetailValueHolder("近期主要变更", fdaRecentMajorChanges));

        }
        if (AccountValidator.hasValue(fdaGeneral)) {
            list.add(new DrugDetailValueHolder("总则", fdaGeneral));

        }
        if (AccountValidator.hasValue(fdaReferences)) {
            list.add(new DrugDetailValueHolder("参考文献", fdaReferences));
        }

        // The device rows follow the references row, then how supplied and troubleshooting, and
        // the veterinary row closes the list.
        if (AccountValidator.hasValue(fdaAccessories)) {
            list.add(new DrugDetailValueHolder("配件", fdaAccessories));
        }
        if (AccountValidator.hasValue(fdaCompatibleAccessories)) {
            list.add(new DrugDetailValueHolder("兼容配件", fdaCompatibleAccessories));
        }
        if (AccountValidator.hasValue(fdaComponents)) {
            list.add(new DrugDetailValueHolder("组件", fdaComponents));
        }
        if (AccountValidator.hasValue(fdaCalibrationInstructions)) {
            list.add(new DrugDetailValueHolder("校准说明", fdaCalibrationInstructions));
        }
        if (AccountValidator.hasValue(fdaAssemblyOrInstallationInstructions)) {
            list.add(new DrugDetailValueHolder("组装或安装说明", fdaAssemblyOrInstallationInstructions));
        }
        if (AccountValidator.hasValue(fdaDiagramOfDevice)) {
            list.add(new DrugDetailValueHolder("设备示意图", fdaDiagramOfDevice));
        }
        if (AccountValidator.hasValue(fdaCleaningDisinfectingAndSterilizationInstructions)) {
            list.add(new DrugDetailValueHolder("清洁、消毒与灭菌说明",
                    fdaCleaningDisinfectingAndSterilizationInstructions));
        }

        if (AccountValidator.hasValue(fdaHowSupplied)) {
            list.add(new DrugDetailValueHolder("如何供应", fdaHowSupplied));
        }
        if (AccountValidator.hasValue(fdaTroubleshooting)) {
            list.add(new DrugDetailValueHolder("故障排除", fdaTroubleshooting));
        }
        if (AccountValidator.hasValue(fdaVeterinaryIndications)) {
            list.add(new DrugDetailValueHolder("兽医适应症", fdaVeterinaryIndications));
        }

        // Records how many sections passed the hasValue filter; for a freshly created instance
        // with every field null it reports the size reached after every field was checked, which
        // is 0 if hasValue rejects null.
        LogUtil.logInfo("FDA说明书", "--> BaseDrugNetFDA toChineseFDAList -1- list.size = " + list.size());
        // Concatenating the list calls ArrayList.toString, which prints each row through the
        // holder's own toString. The output can be long, since every row carries a whole label
        // section.
        LogUtil.logInfo("FDA说明书", "--> BaseDrugNetFDA toChineseFDAList -2- list = " + list);
        return list;
    }

    /**
     * Builds the same rows as toChineseFDAList, in the same order and with English headings,
     * except that the revision date is appended last as UPDATED. Fields rejected by
     * AccountValidator.hasValue are skipped, and each call returns a new list, possibly empty. For
     * example, if only revised and fdaDescription are accepted, the result is DESCRIPTION then
     * UPDATED, the reverse of the Chinese order.
     */
    public List<DrugDetailValueHolder> toFDAList() {
        List<DrugDetailValueHolder> list = new ArrayList<>();
        // No date row here: the opening part is the first candidate in the English list.
        if (AccountValidator.hasValue(fdaAheadPart)) {
            list.add(new DrugDetailValueHolder("AHEAD PART", fdaAheadPart));
        }

        // warningsMarks is headed BOXED WARNING, matching 黑框警告 in the Chinese list.
        if (AccountValidator.hasValue(warningsMarks)) {
            list.add(new DrugDetailValueHolder("BOXED WARNING", warningsMarks));
        }

        if (AccountValidator.hasValue(ingredients)) {
            list.add(new DrugDetailValueHolder("ACTIVE INGREDIENT", ingredients));
        }
        if (AccountValidator.hasValue(fdaInactiveIngredient)) {
            list.add(new DrugDetailValueHolder("INACTIVE INGREDIENT", fdaInactiveIngredient));
        }

        if (AccountValidator.hasValue(fdaDescription)) {
            list.add(new DrugDetailValueHolder("DESCRIPTION", fdaDescription));
        }

        if (AccountValidator.hasValue(indications)) {
            list.add(new DrugDetailValueHolder("INDICATIONS", indications));
        }
        if (AccountValidator.hasValue(fdaIndicationsAndUsage)) {
            list.add(new DrugDetailValueHolder("INDICATIONS AND USAGE", fdaIndicationsAndUsage));
        }

        if (AccountValidator.hasValue(fdaRouteMethodAndFrequencyOfAdministration)) {
            list.add(new DrugDetailValueHolder("ROUTE, METHOD AND FREQUENCY OF ADMINISTRATION", fdaRouteMethodAndFrequencyOfAdministration));
        }

        if (AccountValidator.hasValue(fdaPurpose)) {
            list.add(new DrugDetailValueHolder("PURPOSE", fdaPurpose));
        }

        if (AccountValidator.hasValue(dosageAndAdministration)) {
            list.add(new DrugDetailValueHolder("DOSAGE AND ADMINISTRATION", dosageAndAdministration));
        }

        if (AccountValidator.hasValue(fdaDosageForms)) {
            list.add(new DrugDetailValueHolder("DOSAGE FORMS", fdaDosageForms));
        }
        // specification is shown under DOSAGE FORMS AND STRENGTHS, mirroring 剂型与规格.
        if (AccountValidator.hasValue(specification)) {
            list.add(new DrugDetailValueHolder("DOSAGE FORMS AND STRENGTHS", specification));
        }

        if (AccountValidator.hasValue(contraindications)) {
            list.add(new DrugDetailValueHolder("CONTRAINDICATIONS", contraindications));
        }

        if (AccountValidator.hasValue(fdaStopUse)) {
            list.add(new DrugDetailValueHolder("STOP USE", fdaStopUse));
        }
        if (AccountValidator.hasValue(fdaDoNotUse)) {
            list.add(new DrugDetailValueHolder("DO NOT USE", fdaDoNotUse));
        }
        if (AccountValidator.hasValue(fdaWhenUsing)) {
            list.add(new DrugDetailValueHolder("WHEN USING", fdaWhenUsing));
        }
        if (AccountValidator.hasValue(fdaAskDoctor)) {
            list.add(new DrugDetailValueHolder("ASK DOCTOR", fdaAskDoctor));
        }

        // warning maps to ALARMS and cautions to WARNINGS, the same pairing as 警报 and 警告 in the
        // Chinese builder.
        if (AccountValidator.hasValue(warning)) {
            list.add(new DrugDetailValueHolder("ALARMS", warning));
        }

        if (AccountValidator.hasValue(cautions)) {
            list.add(new DrugDetailValueHolder("WARNINGS", cautions));
        }
        if (AccountValidator.hasValue(fdaPrecautions)) {
            list.add(new DrugDetailValueHolder("PRECAUTIONS", fdaPrecautions));
        }
        if (AccountValidator.hasValue(fdaGeneralPrecautions)) {
            list.add(new DrugDetailValueHolder("GENERAL PRECAUTIONS", fdaGeneralPrecautions));
        }
        if (AccountValidator.hasValue(fdaWarningsAndPrecautions)) {
            list.add(new DrugDetailValueHolder("WARNINGS AND PRECAUTIONS", fdaWarningsAndPrecautions));
        }
        if (AccountValidator.hasValue(adverseReactions)) {
            list.add(new DrugDetailValueHolder("ADVERSE REACTIONS", adverseReactions));
        }

        if (AccountValidator.hasValue(drugInteraction)) {
            list.add(new DrugDetailValueHolder("DRUG INTERACTIONS", drugInteraction));
        }
        if (AccountValidator.hasValue(fdaDrugAndOrLaboratoryTestInteractions)) {
            // This English heading writes AND OR without a slash, while the Chinese heading keeps
            // 和 / 或 with one.
            list.add(new DrugDetailValueHolder("DRUG AND OR LABORATORY TEST INTERACTIONS", fdaDrugAndOrLaboratoryTestInteractions));
        }

        if (AccountValidator.hasValue(overdosage)) {
            list.add(new DrugDetailValueHolder("OVERDOSAGE", overdosage));
        }

        if (AccountValidator.hasValue(fdaUseInSpecialPopulations)) {
            list.add(new DrugDetailValueHolder("USE IN SPECIAL POPULATIONS", fdaUseInSpecialPopulations));
        }
        if (AccountValidator.hasValue(fdaPregnancy)) {
            list.add(new DrugDetailValueHolder("PREGNANCY", fdaPregnancy));
        }

        if (AccountValidator.hasValue(fdaPregnancyOrBreastFeeding)) {
            list.add(new DrugDetailValueHolder("PREGNANCY OR BREAST FEEDING", fdaPregnancyOrBreastFeeding));
        }
        if (AccountValidator.hasValue(fdaNursingMothers)) {
            list.add(new DrugDetailValueHolder("NURSING MOTHERS", fdaNursingMothers));
        }

        if (AccountValidator.hasValue(fdaLactation)) {
            list.add(new DrugDetailValueHolder("LACTATION", fdaLactation));
        }
        if (AccountValidator.hasValue(fdaLaborAndDelivery)) {
            list.add(new DrugDetailValueHolder("LABOR AND DELIVERY", fdaLaborAndDelivery));
        }
        if (AccountValidator.hasValue(fdaNonteratogenicEffects)) {
            list.add(new DrugDetailValueHolder("NONTERATOGENIC EFFECTS", fdaNonteratogenicEffects));
        }

        if (AccountValidator.hasValue(fdaTeratogenicEffects)) {
            list.add(new DrugDetailValueHolder("TERATOGENIC EFFECTS", fdaTeratogenicEffects));
        }

        if (AccountValidator.hasValue(fdaCarcinogenesisAndMutagenesisAndImpairmentOfFertility)) {
            list.add(new DrugDetailValueHolder("CARCINOGENESIS AND MUTAGENESIS AND IMPAIRMENT OF FERTILITY",
                    fdaCarcinogenesisAndMutagenesisAndImpairmentOfFertility));
        }
        if (AccountValidator.hasValue(fdaFemalesAndMalesOfReproductivePotential)) {
            list.add(new DrugDetailValueHolder("FEMALES AND MALES OF REPRODUCTIVE POTENTIAL", fdaFemalesAndMalesOfReproductivePotential));
        }
        if (AccountValidator.hasValue(fdaKeepOutOfReachOfChildren)) {
            list.add(new DrugDetailValueHolder("KEEP OUT OF REACH OF CHILDREN", fdaKeepOutOfReachOfChildren));
        }

        if (AccountValidator.hasValue(pediatricUse)) {
            list.add(new DrugDetailValueHolder("PEDIATRIC USE", pediatricUse));
        }
        if (AccountValidator.hasValue(geriatricUse)) {
            list.add(new DrugDetailValueHolder("GERIATRIC USE", geriatricUse));
        }
        if (AccountValidator.hasValue(fdaRenalImpairmentSubsection)) {
            list.add(new DrugDetailValueHolder("RENAL IMPAIRMENT SUBSECTION", fdaRenalImpairmentSubsection));
        }
        if (AccountValidator.hasValue(fdaHepaticImpairmentSubsection)) {
            list.add(new DrugDetailValueHolder("HEPATIC IMPAIRMENT SUBSECTION", fdaHepaticImpairmentSubsection));
        }

        if (AccountValidator.hasValue(fdaOtherSafetyInformation)) {
            list.add(new DrugDetailValueHolder("OTHER SAFETY INFORMATION", fdaOtherSafetyInformation));
        }
        if (AccountValidator.hasValue(fdaImmunogenicity)) {
            list.add(new DrugDetailValueHolder("IMMUNOGENICITY", fdaImmunogenicity));
        }
        if (AccountValidator.hasValue(fdaDependence)) {
            list.add(new DrugDetailValueHolder("DEPENDENCE", fdaDependence));
        }
        if (AccountValidator.hasValue(fdaAbuse)) {
            list.add(new DrugDetailValueHolder("ABUSE", fdaAbuse));
        }
        if (AccountValidator.hasValue(fdaDrugAbuseAndDependence)) {
            list.add(new DrugDetailValueHolder("DRUG ABUSE AND DEPENDENCE", fdaDrugAbuseAndDependence));
        }

        if (AccountValidator.hasValue(fdaRisks)) {
            list.add(new DrugDetailValueHolder("RISKS", fdaRisks));
        }
        if (AccountValidator.hasValue(fdaMechanismOfAction)) {
            list.add(new DrugDetailValueHolder("MECHANISM OF ACTION", fdaMechanismOfAction));
        }
        if (AccountValidator.hasValue(fdaPharmacodynamics)) {
            list.add(new DrugDetailValueHolder("PHARMACODYNAMICS", fdaPharmacodynamics));
        }
        if (AccountValidator.hasValue(fdaPharmacogenomics)) {
            list.add(new DrugDetailValueHolder("PHARMACOGENOMICS", fdaPharmacogenomics));
        }
        if (AccountValidator.hasValue(pharmacokinetics)) {
            list.add(new DrugDetailValueHolder("PHARMACOKINETICS", pharmacokinetics));
        }
        if (AccountValidator.hasValue(fdaClinicalPharmacology)) {
            list.add(new DrugDetailValueHolder("CLINICAL PHARMACOLOGY", fdaClinicalPharmacology));
        }
        if (AccountValidator.hasValue(fdaClinicalStudies)) {
            list.add(new DrugDetailValueHolder("CLINICAL STUDIES", fdaClinicalStudies));
        }

        if (AccountValidator.hasValue(fdaClinicalTrialsExperience)) {
            list.add(new DrugDetailValueHolder("CLINICAL TRIALS EXPERIENCE", fdaClinicalTrialsExperience));
        }
        if (AccountValidator.hasValue(fdaAnimalPharmacologyAndOrToxicology)) {
            list.add(new DrugDetailValueHolder("ANIMAL PHARMACOLOGY AND OR TOXICOLOGY",
                    fdaAnimalPharmacologyAndOrToxicology));
        }
        if (AccountValidator.hasValue(fdaNonclinicalToxicology)) {
            list.add(new DrugDetailValueHolder("NONCLINICAL TOXICOLOGY", fdaNonclinicalToxicology));
        }
        if (AccountValidator.hasValue(fdaMicrobiology)) {
            list.add(new DrugDetailValueHolder("MICROBIOLOGY", fdaMicrobiology));
        }

        // storage appears under STORAGE AND HANDLING, not a plain storage heading.
        if (AccountValidator.hasValue(storage)) {
            list.add(new DrugDetailValueHolder("STORAGE AND HANDLING", storage));
        }

        if (AccountValidator.hasValue(fdaDisposalAndWasteHandling)) {
            list.add(new DrugDetailValueHolder("DISPOSAL AND WASTE HANDLING", fdaDisposalAndWasteHandling));
        }
        if (AccountValidator.hasValue(fdaSummaryOfSafetyAndEffectiveness)) {
            list.add(new DrugDetailValueHolder("SUMMARY OF SAFETY AND EFFECTIVENESS", fdaSummaryOfSafetyAndEffectiveness));

        }

        if (AccountValidator.hasValue(fdaRemsGoals)) {
            list.add(new DrugDetailValueHolder("REMS GOALS", fdaRemsGoals));
        }
        if (AccountValidator.hasValue(fdaRemsMedicationGuide)) {
            list.add(new DrugDetailValueHolder("REMS MEDICATION GUIDE", fdaRemsMedicationGuide));

        }
        if (AccountValidator.hasValue(fdaInformationForPatients)) {
            list.add(new DrugDetailValueHolder("INFORMATION FOR PATIENTS", fdaInformationForPatients));

        }
        if (AccountValidator.hasValue(fdaPatientCounselingInformation)) {
            list.add(new DrugDetailValueHolder("PATIENT COUNSELING INFORMATION", fdaPatientCounselingInformation));

        }
        if (AccountValidator.hasValue(fdaPatientMedicationInformation)) {
            list.add(new DrugDetailValueHolder("PATIENT MEDICATION INFORMATION", fdaPatientMedicationInformation));

        }

        if (AccountValidator.hasValue(fdaPrecautionsPatientInformation)) {
            list.add(new DrugDetailValueHolder("PRECAUTIONS - PATIENT INFORMATION", fdaPrecautionsPatientInformation));

        }

        if (AccountValidator.hasValue(fdaSupplementalPatientInformation)) {
            list.add(new DrugDetailValueHolder("SUPPLEMENTAL PATIENT INFORMATION", fdaSupplementalPatientInformation));

        }
        if (AccountValidator.hasValue(fdaSplSupplementalPatientMaterial)) {
            list.add(new DrugDetailValueHolder("SPL SUPPLEMENTAL PATIENT MATERIAL", fdaSplSupplementalPatientMaterial));

        }
        if (AccountValidator.hasValue(fdaInformationForOwnersCaregivers)) {
            list.add(new DrugDetailValueHolder("INFORMATION FOR OWNERS/CAREGIVERS", fdaInformationForOwnersCaregivers));

        }

        if (AccountValidator.hasValue(fdaSplMeguide)) {
            list.add(new DrugDetailValueHolder("SPL MEDGUIDE", fdaSplMeguide));

        }

        if (AccountValidator.hasValue(fdaInstructionsForUse)) {
            list.add(new DrugDetailValueHolder("INSTRUCTIONS FOR USE", fdaInstructionsForUse));

        }
        if (AccountValidator.hasValue(fdaPostmarketingExperience)) {
            list.add(new DrugDetailValueHolder("POSTMARKETING EXPERIENCE", fdaPostmarketingExperience));

        }
        if (AccountValidator.hasValue(fdaHealthClaim)) {
            list.add(new DrugDetailValueHolder("HEALTH CLAIM", fdaHealthClaim));

        }
        if (AccountValidator.hasValue(fdaStatementOfIdentity)) {
            list.add(new DrugDetailValueHolder("STATEMENT OF IDENTITY", fdaStatementOfIdentity));

        }
        if (AccountValidator.hasValue(fdaUserSafetyWarnings)) {
            list.add(new DrugDetailValueHolder("USER SAFETY WARNINGS", fdaUserSafetyWarnings));

        }

        if (AccountValidator.hasValue(fdaEnvironmentalWarning)) {
            list.add(new DrugDetailValueHolder("ENVIRONMENTAL WARNING", fdaEnvironmentalWarning));

        }

        if (AccountValidator.hasValue(fdaFoodSafetyWarning)) {
            list.add(new DrugDetailValueHolder("FOOD SAFETY WARNING", fdaFoodSafetyWarning));

        }
        if (AccountValidator.hasValue(fdaSafeHandlingWarning)) {
            list.add(new DrugDetailValueHolder("SAFE HANDLING WARNING", fdaSafeHandlingWarning));

        }

        if (AccountValidator.hasValue(fdaSplIndexingDataElements)) {
            list.add(new DrugDetailValueHolder("SPL INDEXING DATA ELEMENTS", fdaSplIndexingDataElements));

        }

        if (AccountValidator.hasValue(fdaSplListingDataElements)) {
            list.add(new DrugDetailValueHolder("SPL LISTING DATA ELEMENTS", fdaSplListingDataElements));

        }

        if (AccountValidator.hasValue(fdaSplPatientPackageInsert)) {
            list.add(new DrugDetailValueHolder("SPL PATIENT PACKAGE INSERT", fdaSplPatientPackageInsert));

        }

        if (AccountValidator.hasValue(fdaSplProductDataElements)) {
            list.add(new DrugDetailValueHolder("SPL PRODUCT DATA ELEMENTS", fdaSplProductDataElements));

        }

        if (AccountValidator.hasValue(fdaSplUnclassified)) {
            list.add(new DrugDetailValueHolder("SPL UNCLASSIFIED", fdaSplUnclassified));

        }

        if (AccountValidator.hasValue(fdaHealthCareProviderLetter)) {
            list.add(new DrugDetailValueHolder("HEALTH CARE PROVIDER LETTER", fdaHealthCareProviderLetter));

        }

        if (AccountValidator.hasValue(fdaGuaranteedAnalysisOfFeed)) {
            list.add(new DrugDetailValueHolder("GUARANTEED ANALYSIS OF FEED", fdaGuaranteedAnalysisOfFeed));

        }

        if (AccountValidator.hasValue(fdaLaboratoryTests)) {
            list.add(new DrugDetailValueHolder("LABORATORY TESTS", fdaLaboratoryTests));

        }

        if (AccountValidator.hasValue(fdaControlledSubstance)) {
            list.add(new DrugDetailValueHolder("CONTROLLED SUBSTANCE", fdaControlledSubstance));

        }

        // The heading contains a literal period between LABEL and PRINCIPAL and is passed to the
        // holder as is.
        if (AccountValidator.hasValue(fdaPackageLabelPrincipalDisplayPanel)) {
            list.add(new DrugDetailValueHolder("PACKAGE LABEL.PRINCIPAL DISPLAY PANEL",
                    fdaPackageLabelPrincipalDisplayPanel));

        }
        if (AccountValidator.hasValue(fdaQuestions)) {
            list.add(new DrugDetailValueHolder("QUESTIONS", fdaQuestions));

        }

        if (AccountValidator.hasValue(fdaRecentMajorChanges)) {
            list.add(new DrugDetailValueHolder("RECENT MAJOR CHANGES", fdaRecentMajorChanges));

        }
        if (AccountValidator.hasValue(fdaGeneral)) {
            list.add(new DrugDetailValueHolder("GENERAL", fdaGeneral));

        }
        if (AccountValidator.hasValue(fdaReferences)) {
            list.add(new DrugDetailValueHolder("REFERENCES", fdaReferences));
        }

        if (AccountValidator.hasValue(fdaAccessories)) {
            list.add(new DrugDetailValueHolder("ACCESSORIES", fdaAccessories));
        }
        if (AccountValidator.hasValue(fdaCompatibleAccessories)) {
            list.add(new DrugDetailValueHolder("COMPATIBLE ACCESSORIES", fdaCompatibleAccessories));
        }
        if (AccountValidator.hasValue(fdaComponents)) {
            list.add(new DrugDetailValueHolder("COMPONENTS", fdaComponents));
        }
        if (AccountValidator.hasValue(fdaCalibrationInstructions)) {
            list.add(new DrugDetailValueHolder("CALIBRATION INSTRUCTIONS", fdaCalibrationInstructions));
        }
        if (AccountValidator.hasValue(fdaAssemblyOrInstallationInstructions)) {
            list.add(new DrugDetailValueHolder("ASSEMBLY OR INSTALLATION INSTRUCTIONS", fdaAssemblyOrInstallationInstructions));
        }
        if (AccountValidator.hasValue(fdaDiagramOfDevice)) {
            list.add(new DrugDetailValueHolder("DIAGRAM OF DEVICE", fdaDiagramOfDevice));
        }
        if (AccountValidator.hasValue(fdaCleaningDisinfectingAndSterilizationInstructions)) {
            list.add(new DrugDetailValueHolder("CLEANING, DISINFECTING, AND STERILIZATION INSTRUCTIONS", fdaCleaningDisinfectingAndSterilizationInstructions));
        }

        if (AccountValidator.hasValue(fdaHowSupplied)) {
            list.add(new DrugDetailValueHolder("HOW SUPPLIED", fdaHowSupplied));
        }
        if (AccountValidator.hasValue(fdaTroubleshooting)) {
            list.add(new DrugDetailValueHolder("TROUBLESHOOTING", fdaTroubleshooting));
        }
        if (AccountValidator.hasValue(fdaVeterinaryIndications)) {
            list.add(new DrugDetailValueHolder("VETERINARY INDICATIONS", fdaVeterinaryIndications));
        }

        //显示更新日期
        if (AccountValidator.hasValue(revised)) {
            // Adding the date after every section puts UPDATED at the bottom of the English list,
            // the opposite end from the Chinese one.
            list.add(new DrugDetailValueHolder("UPDATED", revised));
        }

        // Only the row count is logged here; the Chinese builder also logs the rows themselves.
        LogUtil.logInfo("FDA说明书", "--> BaseDrugNetFDA toFDAList -1- list.size = " + list.size());

        return list;
    }

    /**
     * Prints the String fields as name='value' pairs, followed by fdaRelatedInstructionList.
     * Because the quotes wrap the value, a null field prints as 'null'. It covers fields the row
     * builders ignore, such as priceRange and the company names, and its output can be very long
     * because each section holds full label text.
     */
    @Override
    public String toString() {
        return "BaseDrugNetFDA{" +
                "priceRange='" + priceRange + '\'' +
                ", type='" + type + '\'' +
                ", dexedrineName='" + dexedrineName + '\'' +
                ", englishNameFormat='" + englishNameFormat + '\'' +
                ", revised='" + revised + '\'' +
                ", fdaCategory='" + fdaCategory + '\'' +
                ", fdaNdcCode='" + fdaNdcCode + '\'' +
                ", fdaMarketingStatus='" + fdaMarketingStatus + '\'' +
                ", fdaApprovalStatus='" + fdaApprovalStatus + '\'' +
                ", fdaActDefinition='" + fdaActDefinition + '\'' +
                ", fdaManufacturedProduct='" + fdaManufacturedProduct + '\'' +
                ", fdaAheadPart='" + fdaAheadPart + '\'' +
                ", warningsMarks='" + warningsMarks + '\'' +
                ", ingredients='" + ingredients + '\'' +
                ", fdaInactiveIngredient='" + fdaInactiveIngredient + '\'' +
                ", fdaDescription='" + fdaDescription + '\'' +
                ", indications='" + indications + '\'' +
                ", fdaIndicationsAndUsage='" + fdaIndicationsAndUsage + '\'' +
                ", fdaRouteMethodAndFrequencyOfAdministration='" + fdaRouteMethodAndFrequencyOfAdministration + '\'' +
                ", fdaPurpose='" + fdaPurpose + '\'' +
                ", dosageAndAdministration='" + dosageAndAdministration + '\'' +
                ", fdaDosageForms='" + fdaDosageForms + '\'' +
                ", specification='" + specification + '\'' +
                ", contraindications='" + contraindications + '\'' +
                ", fdaStopUse='" + fdaStopUse + '\'' +
                ", fdaDoNotUse='" + fdaDoNotUse + '\'' +
                ", fdaWhenUsing='" + fdaWhenUsing + '\'' +
                ", fdaAskDoctor='" + fdaAskDoctor + '\'' +
                ", warning='" + warning + '\'' +
                ", cautions='" + cautions + '\'' +
                ", fdaPrecautions='" + fdaPrecautions + '\'' +
                ", fdaGeneralPrecautions='" + fdaGeneralPrecautions + '\'' +
                ", fdaWarningsAndPrecautions='" + fdaWarningsAndPrecautions + '\'' +
                ", adverseReactions='" + adverseReactions + '\'' +
                ", drugInteraction='" + drugInteraction + '\'' +
                ", fdaDrugAndOrLaboratoryTestInteractions='" + fdaDrugAndOrLaboratoryTestInteractions + '\'' +
                ", overdosage='" + overdosage + '\'' +
                ", fdaUseInSpecialPopulations='" + fdaUseInSpecialPopulations + '\'' +
                ", fdaPregnancy='" + fdaPregnancy + '\'' +
                ", fdaPregnancyOrBreastFeeding='" + fdaPregnancyOrBreastFeeding + '\'' +
                ", fdaNursingMothers='" + fdaNursingMothers + '\'' +
                ", fdaLactation='" + fdaLactation + '\'' +
                ", fdaLaborAndDelivery='" + fdaLaborAndDelivery + '\'' +
                ", fdaNonteratogenicEffects='" + fdaNonteratogenicEffects + '\'' +
                ", fdaTeratogenicEffects='" + fdaTeratogenicEffects + '\'' +
                ", fdaCarcinogenesisAndMutagenesisAndImpairmentOfFertility='" + fdaCarcinogenesisAndMutagenesisAndImpairmentOfFertility + '\'' +
                ", fdaFemalesAndMalesOfReproductivePotential='" + fdaFemalesAndMalesOfReproductivePotential + '\'' +
                ", fdaKeepOutOfReachOfChildren='" + fdaKeepOutOfReachOfChildren + '\'' +
                ", pediatricUse='" + pediatricUse + '\'' +
                ", geriatricUse='" + geriatricUse + '\'' +
                ", fdaRenalImpairmentSubsection='" + fdaRenalImpairmentSubsection + '\'' +
                ", fdaHepaticImpairmentSubsection='" + fdaHepaticImpairmentSubsection + '\'' +
                ", fdaOtherSafetyInformation='" + fdaOtherSafetyInformation + '\'' +
                ", fdaImmunogenicity='" + fdaImmunogenicity + '\'' +
                ", fdaDependence='" + fdaDependence + '\'' +
                ", fdaAbuse='" + fdaAbuse + '\'' +
                ", fdaDrugAbuseAndDependence='" + fdaDrugAbuseAndDependence + '\'' +
                ", fdaRisks='" + fdaRisks + '\'' +
                ", fdaMechanismOfAction='" + fdaMechanismOfAction + '\'' +
                ", fdaPharmacodynamics='" + fdaPharmacodynamics + '\'' +
                ", fdaPharmacogenomics='" + fdaPharmacogenomics + '\'' +
                ", pharmacokinetics='" + pharmacokinetics + '\'' +
                ", fdaClinicalPharmacology='" + fdaClinicalPharmacology + '\'' +
                ", fdaClinicalStudies='" + fdaClinicalStudies + '\'' +
                ", fdaClinicalTrialsExperience='" + fdaClinicalTrialsExperience + '\'' +
                ", fdaAnimalPharmacologyAndOrToxicology='" + fdaAnimalPharmacologyAndOrToxicology + '\'' +
                ", fdaNonclinicalToxicology='" + fdaNonclinicalToxicology + '\'' +
                ", fdaMicrobiology='" + fdaMicrobiology + '\'' +
                ", storage='" + storage + '\'' +
                ", fdaDisposalAndWasteHandling='" + fdaDisposalAndWasteHandling + '\'' +
                ", fdaSummaryOfSafetyAndEffectiveness='" + fdaSummaryOfSafetyAndEffectiveness + '\'' +
                ", fdaRemsGoals='" + fdaRemsGoals + '\'' +
                ", fdaRemsMedicationGuide='" + fdaRemsMedicationGuide + '\'' +
                ", fdaInformationForPatients='" + fdaInformationForPatients + '\'' +
                ", fdaPatientCounselingInformation='" + fdaPatientCounselingInformation + '\'' +
                ", fdaPatientMedicationInformation='" + fdaPatientMedicationInformation + '\'' +
                ", fdaPrecautionsPatientInformation='" + fdaPrecautionsPatientInformation + '\'' +
                ", fdaSupplementalPatientInformation='" + fdaSupplementalPatientInformation + '\'' +
                ", fdaSplSupplementalPatientMaterial='" + fdaSplSupplementalPatientMaterial + '\'' +
                ", fdaInformationForOwnersCaregivers='" + fdaInformationForOwnersCaregivers + '\'' +
                ", fdaSplMeguide='" + fdaSplMeguide + '\'' +
                ", fdaInstructionsForUse='" + fdaInstructionsForUse + '\'' +
                ", fdaAccessories='" + fdaAccessories + '\'' +
                ", fdaCompatibleAccessories='" + fdaCompatibleAccessories + '\'' +
                ", fdaComponents='" + fdaComponents + '\'' +
                ", fdaCalibrationInstructions='" + fdaCalibrationInstructions + '\'' +
                ", fdaAssemblyOrInstallationInstructions='" + fdaAssemblyOrInstallationInstructions + '\'' +
                ", fdaDiagramOfDevice='" + fdaDiagramOfDevice + '\'' +
                ", fdaCleaningDisinfectingAndSterilizationInstructions='" + fdaCleaningDisinfectingAndSterilizationInstructions + '\'' +
                ", fdaUserSafetyWarnings='" + fdaUserSafetyWarnings + '\'' +
                ", fdaEnvironmentalWarning='" + fdaEnvironmentalWarning + '\'' +
                ", fdaFoodSafetyWarning='" + fdaFoodSafetyWarning + '\'' +
                ", fdaSafeHandlingWarning='" + fdaSafeHandlingWarning + '\'' +
                ", fdaSplIndexingDataElements='" + fdaSplIndexingDataElements + '\'' +
                ", fdaSplListingDataElements='" + fdaSplListingDataElements + '\'' +
                ", fdaSplPatientPackageInsert='" + fdaSplPatientPackageInsert + '\'' +
                ", fdaSplProductDataElements='" + fdaSplProductDataElements + '\'' +
                ", fdaSplUnclassified='" + fdaSplUnclassified + '\'' +
                ", fdaHowSupplied='" + fdaHowSupplied + '\'' +
                ", fdaTroubleshooting='" + fdaTroubleshooting + '\'' +
                ", fdaVeterinaryIndications='" + fdaVeterinaryIndications + '\'' +
                ", fdaHealthCareProviderLetter='" + fdaHealthCareProviderLetter + '\'' +
                ", fdaHealthClaim='" + fdaHealthClaim + '\'' +
                ", fdaStatementOfIdentity='" + fdaStatementOfIdentity + '\'' +
                ", fdaGuaranteedAnalysisOfFeed='" + fdaGuaranteedAnalysisOfFeed + '\'' +
                ", fdaLaboratoryTests='" + fdaLaboratoryTests + '\'' +
                ", fdaControlledSubstance='" + fdaControlledSubstance + '\'' +
                ", fdaPackageLabelPrincipalDisplayPanel='" + fdaPackageLabelPrincipalDisplayPanel + '\'' +
                ", fdaPostmarketingExperience='" + fdaPostmarketingExperience + '\'' +
                ", fdaQuestions='" + fdaQuestions + '\'' +
                ", fdaRecentMajorChanges='" + fdaRecentMajorChanges + '\'' +
                ", fdaGeneral='" + fdaGeneral + '\'' +
                ", trademarkFormat='" + trademarkFormat + '\'' +
                ", genericName='" + genericName + '\'' +
                ", clientCorpName='" + clientCorpName + '\'' +
                ", corporationName='" + corporationName + '\'' +
                ", packageCorpName='" + packageCorpName + '\'' +
                ", fdaReferences='" + fdaReferences + '\'' +
                ", fdaRelatedInstructionList=" + fdaRelatedInstructionList +
                '}';
    }

    /**
     * Item type of fdaRelatedInstructionList: a generic name and a detail id. Unlike the enclosing
     * class, its fields are private behind getters and setters. Like IndicationsKos it is a
     * non-static inner class, so outside code needs an enclosing BaseDrugNetFDA to construct one.
     */
    public class FdaData implements Serializable {
        private String genericName;
        private String detailId;

        public String getDetailId() {
            return detailId;
        }

        public String getGenericName() {
            return genericName;
        }

        public void setDetailId(String detailId) {
            this.detailId = detailId;
        }

        public void setGenericName(String genericName) {
            this.genericName = genericName;
        }

        @Override
        public String toString() {
            // Used when the enclosing toString appends fdaRelatedInstructionList. Both values are
            // quoted, so an unset field shows as 'null'.
            return "FdaData{" + "genericName='" + genericName + '\'' + ", detailId='" + detailId + '\'' + '}';
        }
    }


}
