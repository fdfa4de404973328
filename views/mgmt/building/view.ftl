<#assign loc = building.buildingLocation!{}>
<h2>${loc.street1!("Building " + building.id?c)}</h2>
<p>${loc.street2!""} ${loc.city!""} ${loc.state!""} ${loc.zip!""}</p>
<table>
<tr><th>Sanitation account</th><td>${building.sanitationAccount!""}</td></tr>
<tr><th>Owner</th><td>${(building.ownerContact.nameAsSingleString)!""}</td></tr>
<tr><th>Next appointment</th><td><#if nextAppt?? && nextAppt.periodStart??>${nextAppt.periodStart?string("EEEE, MMMM d, yyyy 'at' h:mm a")}<#else>none</#if></td></tr>
</table>
<p><a href="/schedule-inspection/${building.id?c}">Schedule an inspection</a></p>
<h3>Inspections</h3>
<#list (building.orderedInspections)![]>
<ul>
<#items as insp>
<li><a href="/inspection/${insp.id?c}">${(insp.inspectionDate?string("yyyy-MM-dd"))!"no date"}</a> ${(insp.inspectionResult.name())!""}</li>
</#items>
</ul>
<#else>
<p>No inspections.</p>
</#list>
