<#macro optSelect name options current>
<select name="${name}" id="${name}">
<option value=""></option>
<#list options as o>
<option value="${o.value}"<#if o.value == current> selected</#if>>${o.label}</option>
</#list>
</select>
</#macro>
<#macro enumSelect name values current>
<select name="${name}" id="${name}">
<option value=""></option>
<#list values as v>
<option value="${v}"<#if v == current> selected</#if>>${v}</option>
</#list>
</select>
</#macro>
<#macro boolSelect name current>
<select name="${name}" id="${name}">
<option value=""></option>
<option value="true"<#if current == "true"> selected</#if>>yes</option>
<option value="false"<#if current == "false"> selected</#if>>no</option>
</select>
</#macro>
<#macro text name current>
<input type="text" name="${name}" id="${name}" value="${current}">
</#macro>
<#assign i = inspection>
<h2>Edit inspection of ${(building.buildingLocation.street1)!"building"}<#if (building.buildingLocation.city)??>, ${building.buildingLocation.city}</#if></h2>
<p>Date: ${(i.inspectionDate?string("yyyy-MM-dd h:mm a"))!""}</p>
<form method="post" enctype="multipart/form-data" action="/inspection/${i.id?c}/edit">
<table>
<tr><th><label for="inspector">Inspector</label></th><td><@text name="inspector" current=i.inspector!""/></td></tr>
<tr><th><label for="roofDrain">Roof drain</label></th><td><@optSelect name="roofDrain" options=roofDrainOptions current=(i.roofDrain.name())!""/></td></tr>
<tr><th><label for="seepageCollection">Seepage collection</label></th><td><@optSelect name="seepageCollection" options=seepageCollectionOptions current=(i.seepageCollection.name())!""/></td></tr>
<tr><th><label for="sump">Sump</label></th><td><@optSelect name="sump" options=sumpOptions current=(i.sump.name())!""/></td></tr>
<tr><th><label for="footingDrain">Footing drain</label></th><td><@optSelect name="footingDrain" options=footingDrainOptions current=(i.footingDrain.name())!""/></td></tr>
<tr><th><label for="inspectionResult">Result</label></th><td><@optSelect name="inspectionResult" options=inspectionResultOptions current=(i.inspectionResult.name())!""/></td></tr>
<tr><th><label for="violationFixByDate">Fix violation by</label></th><td><input type="date" name="violationFixByDate" id="violationFixByDate" value="${(i.violationFixByDate?string("yyyy-MM-dd"))!""}"></td></tr>
<tr><th><label for="comments">Comments</label></th><td><textarea name="comments" id="comments" rows="5" cols="60">${i.comments!""}</textarea></td></tr>
</table>
<div id="laterals" style="display:none">
<h3>Lateral</h3>
<table>
<tr><th><label for="lateralInspectionConducted">Lateral inspection conducted</label></th><td><@boolSelect name="lateralInspectionConducted" current=(i.lateralInspectionConducted?c)!""/></td></tr>
<tr><th><label for="footingInspectionResult">Footing inspection result</label></th><td><@enumSelect name="footingInspectionResult" values=["NOT_FOUND", "SUSPECT_FOUND", "SUSPECT_NOT_DETERMINED"] current=(i.footingInspectionResult.name())!""/></td></tr>
<tr><th><label for="notDeterminedReason">Not determined reason</label></th><td><@text name="notDeterminedReason" current=i.notDeterminedReason!""/></td></tr>
<tr><th><label for="pipeDiameter">Pipe diameter</label></th><td><@text name="pipeDiameter" current=i.pipeDiameter!""/></td></tr>
<tr><th><label for="pipeMaterial">Pipe material</label></th><td><@enumSelect name="pipeMaterial" values=["VCP", "PVC", "DIP", "RCP", "CMP", "CIP", "OBG", "OTHER"] current=(i.pipeMaterial.name())!""/></td></tr>
<tr><th><label for="cctvStart">CCTV start</label></th><td><@text name="cctvStart" current=i.cctvStart!""/></td></tr>
<tr><th><label for="cctvStartFromWallDistance">CCTV start from wall</label></th><td><@text name="cctvStartFromWallDistance" current=i.cctvStartFromWallDistance!""/></td></tr>
<tr><th><label for="hasRoots">Roots</label></th><td><@boolSelect name="hasRoots" current=(i.hasRoots?c)!""/> <@text name="rootLocation" current=i.rootLocation!""/></td></tr>
<tr><th><label for="hasDeposits">Deposits</label></th><td><@boolSelect name="hasDeposits" current=(i.hasDeposits?c)!""/> <@text name="depositsLocation" current=i.depositsLocation!""/></td></tr>
<tr><th><label for="hasChipsCracks">Chips/cracks</label></th><td><@boolSelect name="hasChipsCracks" current=(i.hasChipsCracks?c)!""/> <@text name="chipsCracksLocation" current=i.chipsCracksLocation!""/></td></tr>
<tr><th><label for="offsetJoints">Offset joints</label></th><td><@boolSelect name="offsetJoints" current=(i.offsetJoints?c)!""/> <@text name="offsetJointsLocation" current=i.offsetJointsLocation!""/></td></tr>
<tr><th><label for="hasSagsDeflections">Sags/deflections</label></th><td><@boolSelect name="hasSagsDeflections" current=(i.hasSagsDeflections?c)!""/> <@text name="sagsDeflectionsLocation" current=i.sagsDeflectionsLocation!""/></td></tr>
<tr><th><label for="hasSuspectFoundationDrainsTaps">Suspect foundation drains/taps</label></th><td><@boolSelect name="hasSuspectFoundationDrainsTaps" current=(i.hasSuspectFoundationDrainsTaps?c)!""/> <@text name="suspectFoundationDrainsTaps" current=i.suspectFoundationDrainsTaps!""/></td></tr>
</table>
</div>
<h3>Add pictures and videos</h3>
<p><label>Photo 1 <input type="file" name="photo1" accept="image/*"></label></p>
<p><label>Photo 2 <input type="file" name="photo2" accept="image/*"></label></p>
<p><label>Video 1 <input type="file" name="video1" accept="video/*"></label></p>
<p><label>Video 2 <input type="file" name="video2" accept="video/*"></label></p>
<p><button type="submit">Save</button></p>
</form>
<p><a href="/inspection/${i.id?c}">Cancel</a></p>
<script src="/js/configuration.js"></script>
<script>
if (window.inspectConfig && window.inspectConfig.showLaterals) {
  document.getElementById("laterals").style.display = "";
}
</script>
