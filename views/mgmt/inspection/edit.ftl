<#function title f><#return f?replace("([A-Z])", " $1", "r")?lower_case?cap_first></#function>
<#macro sel name opts cur><select name="${name}"><option value=""></option><#list opts as o><#assign v = o?is_hash?then(o.value, o)><option value="${v}"<#if v == cur> selected</#if>>${o?is_hash?then(o.label, o)}</option></#list></select></#macro>
<#assign i = inspection>
<h2>Edit inspection of ${(building.buildingLocation.street1)!""}</h2>
<form method="post" enctype="multipart/form-data" action="/inspection/${i.id?c}/edit">
<table>
<tr><th>Inspector</th><td><input name="inspector" value="${i.inspector!}"></td></tr>
<#list ["roofDrain", "seepageCollection", "sump", "footingDrain", "inspectionResult"] as f>
<tr><th>${title(f)}</th><td><@sel name=f opts=.vars[f + "Options"] cur=(i[f].name())!""/></td></tr>
</#list>
<tr><th>Fix violation by</th><td><input type="date" name="violationFixByDate" value="${(i.violationFixByDate?string("yyyy-MM-dd"))!}"></td></tr>
<tr><th>Comments</th><td><textarea name="comments" rows="5" cols="60">${i.comments!}</textarea></td></tr>
</table>
<table id="laterals" style="display:none">
<tr><th>Lateral inspection conducted</th><td><@sel name="lateralInspectionConducted" opts=["true", "false"] cur=(i.lateralInspectionConducted?c)!""/></td></tr>
<tr><th>Footing inspection result</th><td><@sel name="footingInspectionResult" opts=["NOT_FOUND", "SUSPECT_FOUND", "SUSPECT_NOT_DETERMINED"] cur=(i.footingInspectionResult.name())!""/></td></tr>
<tr><th>Pipe material</th><td><@sel name="pipeMaterial" opts=["VCP", "PVC", "DIP", "RCP", "CMP", "CIP", "OBG", "OTHER"] cur=(i.pipeMaterial.name())!""/></td></tr>
<#list ["notDeterminedReason", "pipeDiameter", "cctvStart", "cctvStartFromWallDistance"] as f>
<tr><th>${title(f)}</th><td><input name="${f}" value="${i[f]!}"></td></tr>
</#list>
<#list [["hasRoots", "rootLocation"], ["hasDeposits", "depositsLocation"], ["hasChipsCracks", "chipsCracksLocation"], ["offsetJoints", "offsetJointsLocation"], ["hasSagsDeflections", "sagsDeflectionsLocation"], ["hasSuspectFoundationDrainsTaps", "suspectFoundationDrainsTaps"]] as f>
<tr><th>${title(f[0])}</th><td><@sel name=f[0] opts=["true", "false"] cur=(i[f[0]]?c)!""/> at <input name="${f[1]}" value="${i[f[1]]!}"></td></tr>
</#list>
</table>
<p>Photos <input type="file" name="photo1"> <input type="file" name="photo2"></p>
<p>Videos <input type="file" name="video1"> <input type="file" name="video2"></p>
<p><button type="submit">Save</button> <a href="/inspection/${i.id?c}">Cancel</a></p>
</form>
<script src="/js/configuration.js"></script>
<script>
if(window.inspectConfig && window.inspectConfig.showLaterals) document.getElementById("laterals").style.display = "";
</script>
